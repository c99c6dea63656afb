package com.cysaro.host.utils.mvp.model;

import android.os.Message;

/** Receives a model's result message directly instead of through its Handler. */
public interface IBackMessage {
	void returnMsg(Message msg);
}
