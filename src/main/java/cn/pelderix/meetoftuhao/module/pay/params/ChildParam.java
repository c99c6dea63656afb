package cn.pelderix.meetoftuhao.module.pay.params;

/** One form row under a pay-method group; childType 1 is the bank-card form, 2 the phone-card form. */
public class ChildParam {
	public int childType;

	public ChildParam(int childType) {
		this.childType = childType;
	}
}
