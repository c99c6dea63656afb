/*
 * Loads anchor lists, an intimate ranking and banner data for the calling screens through
 * BaseModel.request. Results are kept in fields or a message payload, and the outcome is signalled
 * to the Handler as MSG_WHAT codes. A caller starts a fetch, waits for the success message, then
 * reads the cached data through getDataList, getHallData, getIntimateDate or getIsMore. Request
 * ids are kept so that destoryModel can cancel requests still in flight. Failure messages go out
 * only while HostCommUtils' enable flag is true.
 */
package cn.pelderix.meetoftuhao.module.calling.model;

import android.os.Handler;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.commom.Constants;
import cn.pelderix.meetoftuhao.module.base.http.HostCommonParams;
import cn.pelderix.meetoftuhao.module.calling.data.BannerBean;
import cn.pelderix.meetoftuhao.module.calling.data.CallingData;
import cn.pelderix.meetoftuhao.module.calling.data.IntimateBean;
import cn.pelderix.meetoftuhao.module.calling.http.HttpApi;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.cysaro.host.utils.HostCommUtils;
import com.cysaro.host.utils.common.MessageUtils;
import com.cysaro.host.utils.mode.BaseModel;
import com.cysaro.host.utils.mode.CommonParams;
import com.cysaro.host.utils.mode.HttpType;
import com.cysaro.host.utils.mvp.model.BaseApiParams;
import com.cysaro.host.utils.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallingModelImpl extends BaseModel implements ICallingModel{
    /**
     * Sent as pagesize in the online and hall requests. getHallList also compares it with the page
     * length to decide isMore.
     */
    private final int mDefaultPageSize = 30;

	/**
	 * Accumulates pages from getOnlineList. mHallList does the same for getHallList. Both are
	 * cleared only when page 1 arrives.
	 */
	private ArrayList<CallingData> mDataList = new ArrayList<CallingData>();
    private ArrayList<CallingData> mHallList = new ArrayList<CallingData>();
	private List<IntimateBean> mIntimateList = new ArrayList<IntimateBean>();

	/**
	 * Only the latest id of each kind is kept, so starting a second fetch overwrites the first id,
	 * and destoryModel can then cancel only the newer request.
	 */
	private String mRequestId = "";
    private String mHallRequestId = "";
	private String mIntimateRequestId = "";
	private String mBannerRequestId = "";

	public static final int MSG_WHAT_GET_ONLINE_SUCCESS = 0;
	public static final int MSG_WHAT_GET_ONLINE_FAIL = 1;

	public static final int MSG_WHAT_GET_HALL_SUCCESS = 2;
	public static final int MSG_WHAT_GET_HALL_FAIL = 3;

	public static final int MSG_WHAT_LOGIN_SUCCESS = 4;
	public static final int MSG_WHAT_LOGIN_FAIL = 5;

	public static final int MSG_WHAT_GET_INTIMATE_LIST_SUCCESS = 6;
	public static final int MSG_WHAT_GET_INTIMATE_LIST_FAIL = 7;

	/**
	 * Banner fetches have no failure code, because their error callbacks send nothing.
	 */
	public static final int MSG_WHAT_GET_BANNER_INFO_SUCCESS = 8;


	public static final int ANCHOR_STATE_OFFLINE = 0;	/**<主播离线状态**/
	public static final int ANCHOR_STATE_BUSYING = 1;	/**<主播忙状态**/
	public static final int ANCHOR_STATE_ONLINE = 2;	/**<主播在线状态**/

	public CallingModelImpl(Handler handler) {
		super(handler);

	}

	@Override
	public void getOnlineList(final int pageNum, String pageId) {
		HostCommonParams params = new HostCommonParams();
		params.setUrl("spectator/plaza/getHotAnchors.do")
				.put("pagenum", pageNum+"")
				.put("pageId", pageId)
				.put("pagesize", mDefaultPageSize+"");
		// On page 1 the list is cleared. Later pages append, so 30 items from page 1 plus 30 from
		// page 2 leave 60.
		mRequestId = request(params,new IModelCallback() {

			@Override
			public void callbackOk(BaseApiParams params, int apiType,
					JSONObject jObj) throws JSONException {

				if (pageNum == 1) {
					mDataList.clear();
				}
                // getJSONArray throws if "result" is missing or is not an array. The throw leaves
                // the method before the success message is sent.
                JSONArray jarr = jObj.getJSONArray("result");
				if (jarr.length() > 0) {
                    for (int i = 0; i < jarr.length(); i++) {
                        mDataList.add(new CallingData(jarr.getJSONObject(i)));
                    }
				}

				// The message carries no data. The caller reads mDataList through getDataList.
				sendMessage(MessageUtils.getMessage(MSG_WHAT_GET_ONLINE_SUCCESS));

			}

			@Override
			public void callbackError(BaseApiParams params, int apiType) {
				// When the enable flag is false, no message is sent at all, so the caller must not
				// wait for one.
				if(HostCommUtils.getInstance().getEnable()==true){
				sendMessage(MessageUtils.getMessage(MSG_WHAT_GET_ONLINE_FAIL));
				}
			}

			@Override
			public void callbackResolveError(BaseApiParams params, int apiType) {
				if(HostCommUtils.getInstance().getEnable()==true){
				sendMessage(MessageUtils.getMessage(MSG_WHAT_GET_ONLINE_FAIL));
				}
			}

			@Override
			public void callbackHttpSystemError(BaseApiParams params, int apiType) {
				if(HostCommUtils.getInstance().getEnable()==true){
				sendMessage(MessageUtils.getMessage(MSG_WHAT_GET_ONLINE_FAIL));
				}
			}
		});
	}

	@Override
	public ArrayList<CallingData> getDataList() {
		// Returns the live list, not a copy, so a later page 1 response clears what the caller
		// holds.
		return mDataList;
	}

	@Override
	public void destoryModel() {
		// The base model is destroyed first, then each request is cancelled. The banner id is
		// guarded because getBannerInfo may never have run, while the other three ids are passed
		// even if they are still empty.
		super.destroyModel();
		cancelRequest(mRequestId);
        cancelRequest(mHallRequestId);
		cancelRequest(mIntimateRequestId);
		if (!TextUtils.isEmpty(mBannerRequestId)) {
			cancelRequest(mBannerRequestId);
		}
	}

    @Override
    public void getHallList(final int pageNum, final String pageId, final int sex,long loadingTime) {
        // Uses the same endpoint as getOnlineList, but adds type (sex) and channel. Its api type
        // comes from the host library's HttpType, which is the one imported here, not the
        // module's.
        CommonParams params = new HostCommonParams()
                .put("pagenum", pageNum + "")
                .put("pagesize", mDefaultPageSize+"")
                .put("pageId", pageId)
                .put("type", sex+"")
                .put("channel", Constants.MY_FROMCHENNEL)
                .setApiType(HttpType.GET_HOT_ANCHORS)
                .setUrl("spectator/plaza/getHotAnchors.do");
        // Both extra fields are sent only together. For example, sex 3 with loadingTime 0 omits
        // them, and sex 1 with any loadingTime omits them too.
        if (sex==3&&loadingTime>0) {
            params.put("loadingTime",loadingTime+"")
                    .put("imei", MyApplication.phoneInfo.imei);
        }
        mHallRequestId = request(params,new IModelCallback() {

            @Override
            public void callbackOk(BaseApiParams params, int apiType, JSONObject jObj) throws JSONException {
                if (1 == pageNum) {
                    mHallList.clear();
                }
                JSONArray jsonArray = jObj.getJSONArray("result");
                // isMore is reset before parsing, so a page with no entries reports that no
                // further pages exist.
                isMore = false;
                if (null != jsonArray && jsonArray.length() > 0) {
                    int cnt = jsonArray.length();
                    // Example: 30 items gives true, 12 gives false. An empty page gives false.
                    isMore = (cnt >= mDefaultPageSize);
                    for (int i = 0; i < cnt; i++) {
                        mHallList.add(new CallingData(jsonArray.getJSONObject(i)));
                    }
                }

                // The caller reads the list through getHallData and the paging flag through
                // getIsMore.
                sendMessage(MessageUtils.getMessage(MSG_WHAT_GET_HALL_SUCCESS));

            }

            @Override
            public void callbackError(BaseApiParams params, int apiType) {
                if(HostCommUtils.getInstance().getEnable()==true){
                sendMessage(MessageUtils.getMessage(MSG_WHAT_GET_HALL_FAIL));
                }
            }

            @Override
            public void callbackResolveError(BaseApiParams params, int apiType) {
                if(HostCommUtils.getInstance().getEnable()==true){
                sendMessage(MessageUtils.getMessage(MSG_WHAT_GET_HALL_FAIL));
                }
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams params, int apiType) {
                if(HostCommUtils.getInstance().getEnable()==true){
                sendMessage(MessageUtils.getMessage(MSG_WHAT_GET_HALL_FAIL));
                }
            }
        });
    }

    @Override
    public ArrayList<CallingData> getHallData() {
        return mHallList;
    }

	@Override
	public void getIntimateList() {
		HostCommonParams params = new HostCommonParams();
		// The module's HttpType is written out in full because the host HttpType is the one
		// imported.
		params.setApiType(cn.pelderix.meetoftuhao.module.calling.http.HttpType.GET_INTIMATE_LIST).setUrl(HttpApi.GET_INTIMATE_LIST_URL);
		mIntimateRequestId = request(params,new IModelCallback() {
			
			@Override
			public void callbackOk(BaseApiParams params, int apiType,
					JSONObject jObj) throws JSONException {
				JSONArray jarr = jObj.getJSONArray("result");
				// A new list replaces the old one instead of clearing it. A reference from an
				// earlier getIntimateDate call keeps the old entries.
				mIntimateList = new ArrayList<IntimateBean>();
				if (null != jarr && jarr.length() > 0) {
					int len = jarr.length();
					for (int i = 0; i < len; i++) {
						IntimateBean bean = new IntimateBean(jarr.getJSONObject(i));
						mIntimateList.add(bean);
					}
				}
				sendMessage(MessageUtils.getMessage(MSG_WHAT_GET_INTIMATE_LIST_SUCCESS));
			}
			
			@Override
			public void callbackError(BaseApiParams params, int apiType) {
				if(HostCommUtils.getInstance().getEnable()==true){
				sendMessage(MessageUtils.getMessage(MSG_WHAT_GET_INTIMATE_LIST_FAIL));
				}
			}
			
			@Override
			public void callbackResolveError(BaseApiParams params, int apiType) {
				if(HostCommUtils.getInstance().getEnable()==true){
				sendMessage(MessageUtils.getMessage(MSG_WHAT_GET_INTIMATE_LIST_FAIL));
				}
			}
			
			@Override
			public void callbackHttpSystemError(BaseApiParams params, int apiType) {
				if(HostCommUtils.getInstance().getEnable()==true){
				sendMessage(MessageUtils.getMessage(MSG_WHAT_GET_INTIMATE_LIST_FAIL));
				}
			}
		});
	}

	@Override
	public List<IntimateBean> getIntimateDate() {
		return mIntimateList;
	}

    /**
     * Only getHallList's success callback writes this flag, so it reflects the most recent hall
     * page only.
     */
    private boolean isMore = false;
    @Override
    public Boolean getIsMore() {
        return isMore;
    }

	@Override
	public void getBannerInfo() {
		HostCommonParams params = new HostCommonParams();
		params.setApiType(cn.pelderix.meetoftuhao.module.calling.http.HttpType.GET_BANNER_INFO).setUrl(HttpApi.GET_BANNER_INFO_URL);
		mBannerRequestId = request(params,new IModelCallback() {
			
			@Override
			public void callbackOk(BaseApiParams params, int apiType,
					JSONObject jObj) throws JSONException {
				// "result" must be an object or this throws, but "banners" is optional. When it is
				// absent or empty, an empty list is still sent with the success message.
				JSONObject joRes = jObj.getJSONObject("result");
				 JSONArray jarr = joRes.optJSONArray("banners");
				 List<BannerBean> dataList = new ArrayList<BannerBean>();
				 if (null != jarr && jarr.length() > 0) {
					int len = jarr.length();
					for (int i = 0; i < len; i++) {
						BannerBean bean = new BannerBean(jarr.getJSONObject(i));
						dataList.add(bean);
					}
				 }
				 // Unlike the other fetches, the banner list travels as the message payload and is
				 // not stored in a field.
				 sendMessage(MessageUtils.getMessage(MSG_WHAT_GET_BANNER_INFO_SUCCESS,dataList));
			}
			
			// All three error callbacks are empty, so a failed banner fetch sends no message.
			@Override
			public void callbackError(BaseApiParams params, int apiType) {
			}
			
			@Override
			public void callbackResolveError(BaseApiParams params, int apiType) {
			}
			
			@Override
			public void callbackHttpSystemError(BaseApiParams params, int apiType) {
			}
		});
	}


}
