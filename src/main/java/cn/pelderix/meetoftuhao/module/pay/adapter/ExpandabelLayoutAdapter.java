/*
 * Drives an animated expandable list of payment methods. Each GroupParam becomes a header row with
 * an icon, a name and an optional description, and its children become input forms: either a
 * four-field bank card form or a two-field card form with serial number and password. The type
 * codes 1 and 2 in the data are remapped to view types 0 and 1, so recycled views match their
 * layout. On a commit click, checkInput validates the form fields. Invalid input posts message 444
 * with an error string to the Handler, and valid input posts 114 with a BankCard or 115 with a
 * RechargeCard.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.BankCard;
import cn.pelderix.meetoftuhao.bean.RechangeCard;
import cn.pelderix.meetoftuhao.module.pay.params.GroupParam;
import cn.pelderix.meetoftuhao.module.pay.view.AnimatedExpandableListView;

import java.util.List;

public class ExpandabelLayoutAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter  {

	private Context context;
	private List<GroupParam> groupList;
	private Handler handler;
	
	/**
	 * View type constants. The list reuses a convertView only for positions of the same type, so
	 * returned types must stay within 0 to count-1.
	 */
	private final int GROUP_TYPE_1 = 0;
	private final int GROUP_TYPE_2 = 1;
	private final int GROUP_TYPE_COUNT = 2;
	
	private final int CHILD_TYPE_1 = 0;
	private final int CHILD_TYPE_2 = 1;
	private final int CHILD_TYPE_COUNT = 2;
	
	public ExpandabelLayoutAdapter(Context context, List<GroupParam> groupList ,Handler handler) {
		super();
		this.context = context;
		this.groupList = groupList;
		this.handler = handler;
	}
	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		return groupList.get(groupPosition).childList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupList.get(groupPosition).childList.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	@Override
	public int getGroupType(int groupPosition) {
		
		// Data type 1 maps to 0 and 2 maps to 1. Any other value is returned unchanged and so
		// falls outside the two declared group types.
		int type = groupList.get(groupPosition).groupType;

		switch (type) {
		case 1:
			type = GROUP_TYPE_1;
			break;

		case 2:
			type = GROUP_TYPE_2;
			break;
		default:
			break;
		}
		
		return type;
	}
	
	@Override
	public int getRealChildType(int groupPosition, int childPosition) {
		
		// Same remapping for children: 1 becomes CHILD_TYPE_1, the bank card form, and 2 becomes
		// CHILD_TYPE_2, the serial-and-password form.
		int childType = groupList.get(groupPosition).childList.get(childPosition).childType;

		switch (childType) {
		case 1:
			childType = CHILD_TYPE_1;
			break;

		case 2:
			childType = CHILD_TYPE_2;
			break;
		default:
			break;
		}
		
		return childType;
	}
	
	/**
	 * Must equal the number of distinct values getGroupType can return, or recycled headers could
	 * be handed to the wrong layout.
	 */
	@Override
	public int getGroupTypeCount() {
		return GROUP_TYPE_COUNT;
	}
	
	@Override
	public int getRealChildTypeCount() {
		return CHILD_TYPE_COUNT;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		
		GroupViewHolder holder = null; 
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_header, null);
			holder = new GroupViewHolder();
			holder.headerPayTypeImg = (ImageView) convertView.findViewById(R.id.header_pay_type_img);
			holder.headerPayTypeTx = (TextView) convertView.findViewById(R.id.header_pay_type_tx);
			holder.headerPayTipsTv = (TextView) convertView.findViewById(R.id.header_pay_type_tips_tv);
			holder.headerArrowImg = (ImageView) convertView.findViewById(R.id.header_pay_type_arrow_img);
			convertView.setTag(holder);
		}else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		
		GroupParam groupParam = (GroupParam) getGroup(groupPosition);

		holder.headerPayTypeTx.setText(groupParam.groupName);
		holder.headerPayTypeImg.setBackgroundResource(groupParam.groupResourceId);

		// Both branches set visibility because the view may be recycled from a header that had a
		// description; an empty description hides the tips row entirely.
		if(!TextUtils.isEmpty(groupParam.groupDescribe)){
			holder.headerPayTipsTv.setVisibility(View.VISIBLE);
			holder.headerPayTipsTv.setText(groupParam.groupDescribe);
		}else {
			holder.headerPayTipsTv.setVisibility(View.GONE);
		}
		
		int groupType = getGroupType(groupPosition);
		// Only type-2 headers animate their arrow. The arrow's tag acts as a flag for whether the
		// "show" animation has run. It is set on expand and cleared on collapse, so repeated
		// getGroupView calls in the same state don't restart the animation.
		if(groupType == GROUP_TYPE_2) {
			if (isExpanded && holder.headerArrowImg.getTag() == null) {
				holder.headerArrowImg.setTag(new Object());
				executeAnimation(holder.headerArrowImg, R.anim.arrow_show);
			} else if (!isExpanded && holder.headerArrowImg.getTag() != null) {
				holder.headerArrowImg.setTag(null);
				executeAnimation(holder.headerArrowImg, R.anim.arrow_hide);
			}
		}
		
		
		
		return convertView;
	
	}
	
	
	private void executeAnimation(ImageView iv, int anim) {
		Animation animation = AnimationUtils.loadAnimation(context, anim);
		// setFillAfter keeps the arrow at the animation's last frame instead of snapping back when
		// it ends.
		animation.setFillAfter(true);
		iv.startAnimation(animation);
	}
	
	
	@Override
	public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		
		ChildViewHolder1 holder1 = null;	
		ChildViewHolder2 holder2 = null;	
		
		// The type is computed before the recycle check because it decides both which layout to
		// inflate and which holder class the tag is cast to.
		int childType = getRealChildType(groupPosition, childPosition);
		
		if(convertView == null) {
			
			// A type outside the two cases inflates nothing and leaves both holders null.
			switch (childType) {
				case CHILD_TYPE_1:
					convertView = LayoutInflater.from(context).inflate(R.layout.view_content_bank_card, null);
					holder1 = new ChildViewHolder1();
					holder1.contentBankCardCommitBtn = (Button) convertView.findViewById(R.id.content_bank_card_data_commit_btn);
					holder1.contentBankCardNumEt = (EditText) convertView.findViewById(R.id.content_bank_card_num_et);
					holder1.contentBankCardMobileEt = (EditText) convertView.findViewById(R.id.content_bank_card_mobile_et);
					holder1.contentBankCardIdEt = (EditText) convertView.findViewById(R.id.content_bank_card_id_et);
					holder1.contentBankCardNameEt = (EditText) convertView.findViewById(R.id.content_bank_card_name_et);
					convertView.setTag(holder1);
					break;
				case CHILD_TYPE_2:
					convertView = LayoutInflater.from(context).inflate(R.layout.view_content_rechange_card, null);
					holder2 = new ChildViewHolder2();
					holder2.contentRechangeCommitBtn = (Button) convertView.findViewById(R.id.content_rechange_card_data_commit_btn);
					holder2.contentRechangeSerialNumEt = (EditText) convertView.findViewById(R.id.content_rechange_card_num_et);
					holder2.contentRechangePasswordEt = (EditText) convertView.findViewById(R.id.content_rechange_card_password_et);
					convertView.setTag(holder2);
					break;
				default:
					break;
			}
		}else {
			
			switch (childType) {
			case CHILD_TYPE_1:
				holder1 = (ChildViewHolder1) convertView.getTag();
				break;
			case CHILD_TYPE_2:
				 holder2 = (ChildViewHolder2) convertView.getTag();
				break;
			default:
				break;
			}
			
		}
		
		// The listener is replaced on every bind so it reads the fields of the holder attached to
		// this row. The holder is copied to a final local so the anonymous class can capture it.
		switch (childType) {
		case CHILD_TYPE_1:
			final ChildViewHolder1 bankCardHolder = holder1;
			holder1.contentBankCardCommitBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Fields are read at click time, not bind time, so the user's latest typing is
					// what gets validated.
					String cardNum = bankCardHolder.contentBankCardNumEt.getText().toString();
					String idNum = bankCardHolder.contentBankCardIdEt.getText().toString();
					String name = bankCardHolder.contentBankCardNameEt.getText().toString();
					String mobile = bankCardHolder.contentBankCardMobileEt.getText().toString();
					if(checkInput(cardNum,idNum,name,mobile)) {
						BankCard bankCard = new BankCard(cardNum, idNum, name, mobile);
						handler.obtainMessage(114, bankCard).sendToTarget();
					}
				}
			});
			break;
			
		case CHILD_TYPE_2:
			final ChildViewHolder2 rechangeCardHolder = holder2;
			holder2.contentRechangeCommitBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					String serId = rechangeCardHolder.contentRechangeSerialNumEt.getText().toString();
					String pwd = rechangeCardHolder.contentRechangePasswordEt.getText().toString();
					if(checkInput(serId,pwd)) {
						RechangeCard rechangeCard = new RechangeCard(serId, pwd);
						handler.obtainMessage(115, rechangeCard).sendToTarget();
					}
				}
			});
			break;
		default:
			break;
		}
		
		return convertView;
	}

	

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	
	
	/**
	 * Header row views. The arrow image's tag doubles as its animation-state flag.
	 */
	class GroupViewHolder {

		private ImageView headerPayTypeImg;
		private TextView headerPayTypeTx;
		private TextView headerPayTipsTv;
		private ImageView headerArrowImg;
	}
	
	class ChildViewHolder1 {
		private EditText contentBankCardNumEt;
		private EditText contentBankCardMobileEt;
		private EditText contentBankCardIdEt;
		private EditText contentBankCardNameEt;
		private Button contentBankCardCommitBtn;
	}
	class ChildViewHolder2 {

		private EditText contentRechangeSerialNumEt;
		private EditText contentRechangePasswordEt;
		private Button contentRechangeCommitBtn;
	}
	
	
	/**
	 * Checks fields in a fixed order (card number, mobile, id number, then name) and stops at the
	 * first failure, so each click reports one error. The first three must be non-empty and digits
	 * only, since matches tests the whole string against [0-9]+; the name only needs to be
	 * non-empty. On failure, the error text goes to the Handler as message 444 and false is
	 * returned. For example, card "6222" with mobile "138a" fails on the mobile digit check.
	 */
	protected boolean checkInput(String cardNum,String idNum,String name,String mobile) {
		String errorText = null;
		if(TextUtils.isEmpty(cardNum)){
			errorText = "请输入银行卡号";
		}else if (!cardNum.matches("[0-9]+")) {
			errorText = "银行卡号只能是纯数字";
		}else if (TextUtils.isEmpty(mobile)) {
			errorText = "请输入手机号码";
		}else if (!mobile.matches("[0-9]+")) {
			errorText = "填写手机号码不正确";
		}else if (TextUtils.isEmpty(idNum)) {
			errorText = "请输入开卡人身份证号";
		}else if (!idNum.matches("[0-9]+")) {
			errorText = "填写的身份证号不正确";
		}else if (TextUtils.isEmpty(name)) {
			errorText = "请输入开卡人姓名";
		}
		
		if(!TextUtils.isEmpty(errorText)){
			handler.obtainMessage(444, errorText).sendToTarget();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Same scheme for the serial-and-password form: serial first, then password, each non-empty
	 * and digits only. For example, serial "123" with an empty password reports the
	 * missing-password text.
	 */
	protected boolean checkInput(String serId, String pwd){
		String errorText = null;
		if(TextUtils.isEmpty(serId)){
			errorText = "请输入序列号";
		}else if (!serId.matches("[0-9]+")) {
			errorText = "序列号不正确";
		}else if (TextUtils.isEmpty(pwd)) {
			errorText = "请输入密码";
		}else if (!pwd.matches("[0-9]+")) {
			errorText = "密码不正确";
		}
		
		if(!TextUtils.isEmpty(errorText)){
			handler.obtainMessage(444, errorText).sendToTarget();
			return false;
		}
		return true;
	}

	private boolean clickable = false;

	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}
}
