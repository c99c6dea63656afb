/*
 * The plug-in user's profile operations: saving fields, setting the thumbnail, loading a user by
 * id, and refreshing the diamond balance.
 */
package com.cysaro.host.utils;

import com.cysaro.host.utils.mode.CommonParams;

/** The plug-in user's profile calls. */
public interface IUpdateInfoModel {
	void updateUserInfo(CommonParams params);

	void updateThumb(String thumb);

	void getUserInfo(String userId);

	void getLatestDiamonds();
}
