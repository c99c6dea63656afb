/*
 * Shows a paged list of users as a grid with three users per list row, each in a square cell a
 * third of the screen wide. getView turns a row position into three user indices and fills each
 * cell with the avatar, VIP, online, sex, age and distance. It then picks an action button for
 * each cell from the user's date, contact and greeting state and whether voice calling is open for
 * a VIP. Clicks on a cell or its button become messages to the owner's Handler, each carrying an
 * action code, the user's list index and the User. Paging keys come from the PageListAdapter
 * overrides at the end.
 */
package cn.pelderix.meetoftuhao.module.freshfeel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.agoracall.agorautil.AgoraUtil;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;

import java.text.DecimalFormat;

/**
 * Rows here are triples of users, so list positions and user indices differ: a row position p
 * covers user indices 3p, 3p+1 and 3p+2.
 */
public class NearbyGirdViewListAdapter extends PageListAdapter<User> {

    /**
     * Side length in pixels of each square cell, fixed once in the constructor and applied to all
     * three cell layouts of every inflated row.
     */
    private int width;
    /**
     * Owner-supplied handler that receives every click as a message; this adapter never handles
     * the clicks itself.
     */
    private Handler handler;
    /**
     * Action code most recently chosen for each column's button, which the matching listener sends
     * as its message what: 41, 32, 33, 34 or 0. These are shared fields overwritten on every
     * getView call. Each value is read straight into a new listener's constructor, so a listener
     * keeps the code from its own binding.
     */
    private int left_tab = 0, center_tab = 0, right_tab = 0;
    public NearbyGirdViewListAdapter(Context context,
                                     PageList<User> pageList, String pageFlag,
                                     Handler handler) {
        super(context, pageList, pageFlag);
        this.context = context;
        this.handler = handler;
        // Screen width minus a 20-unit margin from getDensityInt, split three ways with integer
        // division. For example, a 1080 px screen where getDensityInt(20) yields 60 gives (1080 -
        // 60) / 3 = 340 px per cell. Any remainder is dropped.
        width = (MyApplication.phoneInfo.screenW - MyApplication.phoneInfo
                .getDensityInt(20)) / 3;
    }
    // Three users are shown per row
    @Override
    public int getCount() {
        // Ceiling division of the user count by three, so a partly filled last row still gets a
        // row. For example, 7 users give (7 + 2) / 3 = 3 rows, 6 users give 2, and 0 users give 0.
        return (pageList.size()+2)/3;
    }
    @Override
    public Object getItem(int position) {
        // Returns the row position itself, not a User. Code that needs the data must call get()
        // with a user index (3 * position + column).
        return position;
    }
    @Override
    public long getItemId(int position) {
        // The row position doubles as the stable id; nothing here ties ids to particular users.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewItem view;
        // Holder pattern: the row layout is inflated and its children looked up only once per
        // recycled view. Later calls read the cached ViewItem from the tag.
        if(convertView==null){
            view=new ViewItem();
            // Inflated without a parent, so the root's own layout_* attributes from XML are not
            // applied. The three cell sizes are set in code below instead.
            convertView= LayoutInflater.from(context).inflate(R.layout.yh_nearby_girdview_item, null);
            view.leftRl= (RelativeLayout) convertView.findViewById(R.id.nearby_gird_leftRl);
            view.centerRl= (RelativeLayout) convertView.findViewById(R.id.nearby_gird_centerRl);
            view.rightRl= (RelativeLayout) convertView.findViewById(R.id.nearby_gird_rightRl);

            view.leftImg= (SimpleDraweeView) convertView.findViewById(R.id.nearby_gird_left_Img);
            view.centerImg= (SimpleDraweeView) convertView.findViewById(R.id.nearby_gird_center_Img);
            view.rightImg= (SimpleDraweeView) convertView.findViewById(R.id.nearby_gird_right_Img);

            // LinearLayout.LayoutParams assumes each cell's direct parent in the row layout is a
            // LinearLayout. width by width makes the cells square.
            view.leftRl.setLayoutParams(new LinearLayout.LayoutParams(width, width));
            view.centerRl.setLayoutParams(new LinearLayout.LayoutParams(width, width));
            view.rightRl.setLayoutParams(new LinearLayout.LayoutParams(width, width));
            view.leftLl= (LinearLayout) convertView.findViewById(R.id.nearby_gird_leftLl);
            view.centerLl= (LinearLayout) convertView.findViewById(R.id.nearby_gird_centerLl);
            view.rightLl= (LinearLayout) convertView.findViewById(R.id.nearby_gird_rightLl);

            view.vip_left_Img=(ImageView)convertView.findViewById(R.id.nearby_gird_vip_left_Img);
            view.online_left_Img=(ImageView)convertView.findViewById(R.id.nearby_gird_online_left_Img);
            view.sex_left_Img=(ImageView) convertView.findViewById(R.id.nearby_gird_sex_left_Img);
            view.age_left_tx=(TextView)convertView.findViewById(R.id.nearby_gird_age_left_tx);
            view.distance_left_tx=(TextView)convertView.findViewById(R.id.nearby_gird_distance_left_tx);

            view.vip_center_Img=(ImageView)convertView.findViewById(R.id.nearby_gird_vip_center_Img);
            view.online_center_Img=(ImageView)convertView.findViewById(R.id.nearby_gird_online_center_Img);
            view.sex_center_Img=(ImageView) convertView.findViewById(R.id.nearby_gird_sex_center_Img);
            view.age_center_tx=(TextView)convertView.findViewById(R.id.nearby_gird_age_center_tx);
            view.distance_center_tx=(TextView)convertView.findViewById(R.id.nearby_gird_distance_center_tx);

            view.vip_right_Img=(ImageView)convertView.findViewById(R.id.nearby_gird_vip_right_Img);
            view.online_right_Img=(ImageView)convertView.findViewById(R.id.nearby_gird_online_right_Img);
            view.sex_right_Img=(ImageView) convertView.findViewById(R.id.nearby_gird_sex_right_Img);
            view.age_right_tx=(TextView)convertView.findViewById(R.id.nearby_gird_age_right_tx);
            view.distance_right_tx=(TextView)convertView.findViewById(R.id.nearby_gird_distance_right_tx);

            view.leftBtnLl = (LinearLayout) convertView.findViewById(R.id.nearby_gird_left_btn_ll);
            view.rightBtnLl = (LinearLayout) convertView.findViewById(R.id.nearby_gird_right_btn_ll);
            view.centerBtnLl = (LinearLayout) convertView.findViewById(R.id.nearby_gird_center_btn_ll);

            view.leftBtnIv = (ImageView) convertView.findViewById(R.id.yh_nearby_gird_left_btn_iv);
            view.rightBtnIv = (ImageView) convertView.findViewById(R.id.yh_nearby_gird_right_btn_iv);
            view.centerBtnIv = (ImageView) convertView.findViewById(R.id.yh_nearby_gird_center_btn_iv);

            view.leftBtnTv = (TextView) convertView.findViewById(R.id.yh_nearby_gird_left_btn_tv);
            view.rightBtnTv = (TextView) convertView.findViewById(R.id.yh_nearby_gird_right_btn_tv);
            view.centerBtnTv = (TextView) convertView.findViewById(R.id.yh_nearby_gird_center_btn_tv);

            // The holder is stored on the view so a recycled convertView skips every findViewById
            // call above.
            convertView.setTag(view);
        }else{
            view= (ViewItem) convertView.getTag();
        }
        // First user index of this row; for row 2 the left, center and right cells show users 6, 7
        // and 8. getCount guarantees this index is below the list size, so the left cell is never
        // hidden.
        final int left_position=position*3;
        final User user=get(left_position);
        view.leftImg.setImageURI(Uri.parse(Tool.checkUrl(user.getHeadUrl())));
        // VIP level is a boxed value and may be null; null, zero or negative hides the label.
        // Every branch sets visibility explicitly because a recycled row would otherwise keep the
        // previous user's label.
        if(user.getVipLevel()!=null&&user.getVipLevel()>0){
            view.vip_left_Img.setVisibility(View.VISIBLE);
            view.vip_left_Img.setBackgroundResource(R.drawable.vip_label_vip);
        }else{
            view.vip_left_Img.setVisibility(View.GONE);
        }
        // Online type 1 shows the online icon, 2 the offline icon, and any other value hides the
        // icon.
        if(user.getOnlineType().equals(1)){
            view.online_left_Img.setVisibility(View.VISIBLE);
            view.online_left_Img.setImageResource(R.drawable.icon_online);
        }else if(user.getOnlineType().equals(2)){
            view.online_left_Img.setVisibility(View.VISIBLE);
            view.online_left_Img.setImageResource(R.drawable.icon_offline);
        }else{
            view.online_left_Img.setVisibility(View.GONE);
        }
        // Only sex 0 gets the woman icon; every other value falls to the man icon.
        if(user.getSex()==0){
            view.sex_left_Img.setImageResource(R.drawable.icon_sex_woman);
        }else{
            view.sex_left_Img.setImageResource(R.drawable.icon_sex_man);
        }
        // Concatenating with "" makes a String. setText with a bare int would treat the age as a
        // string resource id.
        view.age_left_tx.setText(user.getAge()+"");
        // The pattern keeps one fractional digit and at least one integer digit. The same
        // formatter is reused for the center and right cells of this row.
        DecimalFormat decimalFormat=new DecimalFormat("######0.0");
        // Distance is divided by 1000 before formatting, so 1530 becomes 1.53 and is shown as
        // "1.5km".
        view.distance_left_tx.setText(decimalFormat.format(user.getDistance()/1000.00)+"km");
        // Tapping the cell itself always sends action code 35 with the user's list index.
        view.leftRl.setOnClickListener(new MyOnclickListener(35, left_position, 0,user));
        // Button choice, checked in order: a positive date id, then a positive contact status,
        // then contact status exactly 0 with greeting status 1, then everything else. In every
        // branch, when AgoraUtil.isOpenAgora() and MyApplication.isActualVip() are both true, the
        // button becomes the voice-call style with code 41. Otherwise the four cases give codes
        // 32, 33, 0 and 34 in that order.
        if (user.getDate_id() != null && user.getDate_id() > 0) {
            if(AgoraUtil.isOpenAgora() && MyApplication.isActualVip()) {
                view.leftBtnLl.setBackgroundResource(R.drawable.yh_date_theme_interest_yellow_bg);
                view.leftBtnTv.setTextColor(Color.parseColor("#fea736"));
                view.leftBtnIv.setVisibility(View.VISIBLE);
                view.leftBtnTv.setText("语音通话");
                view.leftBtnIv.setImageResource(R.drawable.icon_voice_commun);
                left_tab = 41;
            } else {
                view.leftBtnLl.setBackgroundResource(R.drawable.yh_date_theme_interest_light_red_bg);
                view.leftBtnTv.setText("查看约会");
                view.leftBtnTv.setTextColor(Color.parseColor("#f96b52"));
                view.leftBtnIv.setImageResource(R.drawable.icon_data_small);
                view.leftBtnIv.setVisibility(View.VISIBLE);
                left_tab = 32;
            }
        } else {
            // A negative contact status skips this branch and also fails the == 0 test below, so
            // it lands in the final greet branch with code 34.
            if (user.getContact_status() > 0) {
                if(AgoraUtil.isOpenAgora() && MyApplication.isActualVip()) {
                    view.leftBtnLl.setBackgroundResource(R.drawable.yh_date_theme_interest_yellow_bg);
                    view.leftBtnTv.setTextColor(Color.parseColor("#fea736"));
                    view.leftBtnIv.setVisibility(View.VISIBLE);
                    view.leftBtnTv.setText("语音通话");
                    view.leftBtnIv.setImageResource(R.drawable.icon_voice_commun);
                    left_tab = 41;
                } else {
                    view.leftBtnLl.setBackgroundResource(R.drawable.nearby_btn_talk);
                    view.leftBtnTv.setText("私聊");
                    view.leftBtnTv.setTextColor(context.getResources().getColor(R.color.subject_color));
                    view.leftBtnIv.setVisibility(View.GONE);
                    left_tab = 33;
                }
            } else {
                if (user.getContact_status() == 0 && user.getHello_status() == 1) {
                    if(AgoraUtil.isOpenAgora() && MyApplication.isActualVip()) {
                        view.leftBtnLl.setBackgroundResource(R.drawable.yh_date_theme_interest_yellow_bg);
                        view.leftBtnTv.setTextColor(Color.parseColor("#fea736"));
                        view.leftBtnIv.setVisibility(View.VISIBLE);
                        view.leftBtnTv.setText("语音通话");
                        view.leftBtnIv.setImageResource(R.drawable.icon_voice_commun);
                        left_tab = 41;
                    } else {
                        // After a greeting has been sent, the button gets a transparent background
                        // and gray text. Its code is 0, yet the listener is still attached, so a
                        // tap still posts a message with what 0.
                        view.leftBtnLl.setBackgroundColor(Color.parseColor("#00000000"));
                        view.leftBtnTv.setText("已打招呼");
                        view.leftBtnTv.setTextColor(context.getResources().getColor(R.color.font_gray));
                        view.leftBtnIv.setVisibility(View.GONE);
                        left_tab = 0;
                    }
                } else {
                    // Background, text color and icon visibility are shared by both outcomes, so
                    // they are set before the voice-call check picks the label, icon and code.
                    view.leftBtnLl.setBackgroundResource(R.drawable.yh_date_theme_interest_yellow_bg);
                    view.leftBtnTv.setTextColor(Color.parseColor("#fea736"));
                    view.leftBtnIv.setVisibility(View.VISIBLE);
                    if(AgoraUtil.isOpenAgora() && MyApplication.isActualVip()) {
                        view.leftBtnTv.setText("语音通话");
                        view.leftBtnIv.setImageResource(R.drawable.icon_voice_commun);
                        left_tab = 41;
                    } else {
                        view.leftBtnTv.setText("打招呼");
                        view.leftBtnIv.setImageResource(R.drawable.icon_greet_yellow);
                        left_tab = 34;
                    }
                }
            }

        }
        // left_tab was just set by exactly one branch above, so the listener receives this row's
        // code even though the field is overwritten by later cells.
        view.leftBtnLl.setOnClickListener(new MyOnclickListener(left_tab, left_position, 0, user));

        // A missing second user hides the center content with INVISIBLE rather than GONE, so the
        // row keeps its three-column spacing. With 7 users, row 2 has index 7 >= 7 and is hidden.
        if ((1 + left_position) >= pageList.size()) {
            view.centerLl.setVisibility(View.INVISIBLE);
        } else {
            view.centerLl.setVisibility(View.VISIBLE);
            // Binding from here on mirrors the left cell: same icon rules, same button decision
            // order and the same action codes.
            final int center_position = 1 + left_position;
            final User user2 = get(center_position);
            view.centerImg.setImageURI(Uri.parse(Tool.checkUrl(user2.getHeadUrl())));
            if (user2.getVipLevel() != null && user2.getVipLevel() > 0) {
                view.vip_center_Img.setVisibility(View.VISIBLE);
                view.vip_center_Img.setBackgroundResource(R.drawable.vip_label_vip);
            } else {
                view.vip_center_Img.setVisibility(View.GONE);
            }
            if (user2.getOnlineType().equals(1)) {
                view.online_center_Img.setVisibility(View.VISIBLE);
                view.online_center_Img.setImageResource(R.drawable.icon_online);
            } else if (user2.getOnlineType().equals(2)) {
                view.online_center_Img.setVisibility(View.VISIBLE);
                view.online_center_Img.setImageResource(R.drawable.icon_offline);
            } else {
                view.online_center_Img.setVisibility(View.GONE);
            }
            if (user2.getSex() == 0) {
                view.sex_center_Img.setImageResource(R.drawable.icon_sex_woman);
            } else {
                view.sex_center_Img.setImageResource(R.drawable.icon_sex_man);
            }
            view.age_center_tx.setText(user2.getAge() + "");
            // Reuses the formatter created for the left cell, with the same one-decimal "km"
            // output.
            view.distance_center_tx.setText(decimalFormat.format(user2.getDistance() / 1000.00) + "km");
            // Cell tap for the center user, again code 35, with the center user's own list index.
            view.centerRl.setOnClickListener(new MyOnclickListener(35, center_position, 0, user2));
            if (user2.getDate_id() != null && user2.getDate_id() > 0) {
                if(AgoraUtil.isOpenAgora() && MyApplication.isActualVip()) {
                    view.centerBtnLl.setBackgroundResource(R.drawable.yh_date_theme_interest_yellow_bg);
                    view.centerBtnTv.setTextColor(Color.parseColor("#fea736"));
                    view.centerBtnIv.setVisibility(View.VISIBLE);
                    view.centerBtnTv.setText("语音通话");
                    view.centerBtnIv.setImageResource(R.drawable.icon_voice_commun);
                    center_tab = 41;
                } else {
                    view.centerBtnLl.setBackgroundResource(R.drawable.yh_date_theme_interest_light_red_bg);
                    view.centerBtnTv.setText("查看约会");
                    view.centerBtnTv.setTextColor(Color.parseColor("#f96b52"));
                    view.centerBtnIv.setImageResource(R.drawable.icon_data_small);
                    view.centerBtnIv.setVisibility(View.VISIBLE);
                    center_tab = 32;
                }
            } else {
                // As in the left cell, a negative contact status falls through to the greet case
                // with code 34.
                if (user2.getContact_status() > 0) {
                    if(AgoraUtil.isOpenAgora() && MyApplication.isActualVip()) {
                        view.centerBtnLl.setBackgroundResource(R.drawable.yh_date_theme_interest_yellow_bg);
                        view.centerBtnTv.setTextColor(Color.parseColor("#fea736"));
                        view.centerBtnIv.setVisibility(View.VISIBLE);
                        view.centerBtnTv.setText("语音通话");
                        view.centerBtnIv.setImageResource(R.drawable.icon_voice_commun);
                        center_tab = 41;
                    } else {
                        view.centerBtnLl.setBackgroundResource(R.drawable.nearby_btn_talk);
                        view.centerBtnTv.setText("私聊");
                        view.centerBtnTv.setTextColor(context.getResources().getColor(R.color.subject_color));
                        view.centerBtnIv.setVisibility(View.GONE);
                        center_tab = 33;
                    }
                } else {
                    if (user2.getContact_status() == 0 && user2.getHello_status() == 1) {
                        if(AgoraUtil.isOpenAgora() && MyApplication.isActualVip()) {
                            view.centerBtnLl.setBackgroundResource(R.drawable.yh_date_theme_interest_yellow_bg);
                            view.centerBtnTv.setTextColor(Color.parseColor("#fea736"));
                            view.centerBtnIv.setVisibility(View.VISIBLE);
                            view.centerBtnTv.setText("语音通话");
                            view.centerBtnIv.setImageResource(R.drawable.icon_voice_commun);
                            center_tab = 41;
                        } else {
                            // Greeted state for the center cell: transparent background and code
                            // 0, with the listener still attached.
                            view.centerBtnLl.setBackgroundColor(Color.parseColor("#00000000"));
                            view.centerBtnTv.setText("已打招呼");
                            view.centerBtnTv.setTextColor(context.getResources().getColor(R.color.font_gray));
                            view.centerBtnIv.setVisibility(View.GONE);
                            center_tab = 0;
                        }
                    } else {
                        view.centerBtnLl.setBackgroundResource(R.drawable.yh_date_theme_interest_yellow_bg);
                        view.centerBtnTv.setTextColor(Color.parseColor("#fea736"));
                        view.centerBtnIv.setVisibility(View.VISIBLE);
                        if(AgoraUtil.isOpenAgora() && MyApplication.isActualVip()) {
                            view.centerBtnTv.setText("语音通话");
                            view.centerBtnIv.setImageResource(R.drawable.icon_voice_commun);
                            center_tab = 41;
                        } else {
                            view.centerBtnTv.setText("打招呼");
                            view.centerBtnIv.setImageResource(R.drawable.icon_greet_yellow);
                            center_tab = 34;
                        }
                    }
                }
            }
            // center_tab is read right after being set above, so this listener holds the center
            // user's own code.
            view.centerBtnLl.setOnClickListener(new MyOnclickListener(center_tab, center_position, 0, user2));
        }
        // The right cell exists only when a third user remains for this row. For example, with 8
        // users row 2 shows users 6 and 7 and hides the right cell.
        if((2+left_position)>=pageList.size())
        {
            view.rightLl.setVisibility(View.INVISIBLE);
        }else{
            view.rightLl.setVisibility(View.VISIBLE);
            // Third user index of the row, two past the left index.
            final int right_position=2+left_position;
            final User user3=get(right_position);
            view.rightImg.setImageURI(Uri.parse(Tool.checkUrl(user3.getHeadUrl())));
            if(user3.getVipLevel()!=null&&user3.getVipLevel()>0){
                view.vip_right_Img.setVisibility(View.VISIBLE);
                view.vip_right_Img.setBackgroundResource(R.drawable.vip_label_vip);
            }else{
                view.vip_right_Img.setVisibility(View.GONE);
            }
            if(user3.getOnlineType().equals(1)){
                view.online_right_Img.setVisibility(View.VISIBLE);
                view.online_right_Img.setImageResource(R.drawable.icon_online);
            }else if(user3.getOnlineType().equals(2)){
                view.online_right_Img.setVisibility(View.VISIBLE);
                view.online_right_Img.setImageResource(R.drawable.icon_offline);
            }else{
                view.online_right_Img.setVisibility(View.GONE);
            }
            if(user3.getSex()==0){
                view.sex_right_Img.setImageResource(R.drawable.icon_sex_woman);
            }else{
                view.sex_right_Img.setImageResource(R.drawable.icon_sex_man);
            }
            view.age_right_tx.setText(user3.getAge()+"");
            view.distance_right_tx.setText(decimalFormat.format(user3.getDistance()/1000.00)+"km");
            // Cell tap for the right user sends code 35 with index right_position.
            view.rightRl.setOnClickListener(new MyOnclickListener(35, right_position, 0,user3));
            // Same decision order as the other two cells; only the target views and right_tab
            // differ.
            if (user3.getDate_id() != null && user3.getDate_id() > 0) {
                if(AgoraUtil.isOpenAgora() && MyApplication.isActualVip()) {
                    view.rightBtnLl.setBackgroundResource(R.drawable.yh_date_theme_interest_yellow_bg);
                    view.rightBtnTv.setTextColor(Color.parseColor("#fea736"));
                    view.rightBtnIv.setVisibility(View.VISIBLE);
                    view.rightBtnTv.setText("语音通话");
                    view.rightBtnIv.setImageResource(R.drawable.icon_voice_commun);
                    right_tab = 41;
                } else {
                    view.rightBtnLl.setBackgroundResource(R.drawable.yh_date_theme_interest_light_red_bg);
                    view.rightBtnTv.setText("查看约会");
                    view.rightBtnTv.setTextColor(Color.parseColor("#f96b52"));
                    view.rightBtnIv.setImageResource(R.drawable.icon_data_small);
                    view.rightBtnIv.setVisibility(View.VISIBLE);
                    right_tab = 32;
                }
            } else {
                // Negative contact status again reaches the final greet branch, not the greeted
                // branch.
                if (user3.getContact_status() > 0) {
                    if (AgoraUtil.isOpenAgora() && MyApplication.isActualVip()) {
                        view.rightBtnLl.setBackgroundResource(R.drawable.yh_date_theme_interest_yellow_bg);
                        view.rightBtnTv.setTextColor(Color.parseColor("#fea736"));
                        view.rightBtnIv.setVisibility(View.VISIBLE);
                        view.rightBtnTv.setText("语音通话");
                        view.rightBtnIv.setImageResource(R.drawable.icon_voice_commun);
                        right_tab = 41;
                    } else {
                        view.rightBtnLl.setBackgroundResource(R.drawable.nearby_btn_talk);
                        view.rightBtnTv.setText("私聊");
                        view.rightBtnTv.setTextColor(context.getResources().getColor(R.color.subject_color));
                        view.rightBtnIv.setVisibility(View.GONE);
                        right_tab = 33;
                    }
                } else {
                    if (user3.getContact_status() == 0 && user3.getHello_status() == 1) {
                        if(AgoraUtil.isOpenAgora() && MyApplication.isActualVip()) {
                            view.rightBtnLl.setBackgroundResource(R.drawable.yh_date_theme_interest_yellow_bg);
                            view.rightBtnTv.setTextColor(Color.parseColor("#fea736"));
                            view.rightBtnIv.setVisibility(View.VISIBLE);
                            view.rightBtnTv.setText("语音通话");
                            view.rightBtnIv.setImageResource(R.drawable.icon_voice_commun);
                            right_tab = 41;
                        } else {
                            // Greeted state for the right cell: code 0 and transparent background;
                            // taps still post a message.
                            view.rightBtnLl.setBackgroundColor(Color.parseColor("#00000000"));
                            view.rightBtnTv.setText("已打招呼");
                            view.rightBtnTv.setTextColor(context.getResources().getColor(R.color.font_gray));
                            view.rightBtnIv.setVisibility(View.GONE);
                            right_tab = 0;
                        }
                    } else {
                        view.rightBtnLl.setBackgroundResource(R.drawable.yh_date_theme_interest_yellow_bg);
                        view.rightBtnTv.setTextColor(Color.parseColor("#fea736"));
                        view.rightBtnIv.setVisibility(View.VISIBLE);
                        if(AgoraUtil.isOpenAgora() && MyApplication.isActualVip()) {
                            view.rightBtnTv.setText("语音通话");
                            view.rightBtnIv.setImageResource(R.drawable.icon_voice_commun);
                            right_tab = 41;
                        } else {
                            view.rightBtnTv.setText("打招呼");
                            view.rightBtnIv.setImageResource(R.drawable.icon_greet_yellow);
                            right_tab = 34;
                        }
                    }
                }
            }
            // Captures right_tab's current value into the listener before the next getView call
            // overwrites it.
            view.rightBtnLl.setOnClickListener(new MyOnclickListener(right_tab, right_position, 0, user3));

        }

        // The same view object is returned whether it was freshly inflated or recycled; only its
        // contents were rebound.
        return convertView;
    }
    /**
     * Holder for one grid row, with a view group per column (left, center, right). Because it is
     * nested, getView can also reach the private button fields.
     */
    public  static  class  ViewItem{
        public RelativeLayout leftRl;
        private ImageView leftBtnIv;
        private TextView leftBtnTv;
        private LinearLayout leftBtnLl;
        public SimpleDraweeView leftImg;
        public RelativeLayout rightRl;
        public SimpleDraweeView rightImg;
        private ImageView rightBtnIv;
        private TextView rightBtnTv;
        private LinearLayout rightBtnLl;
        public RelativeLayout centerRl;
        public SimpleDraweeView centerImg;
        private ImageView centerBtnIv;
        private TextView centerBtnTv;
        private LinearLayout centerBtnLl;
        public  LinearLayout ly;
        public  LinearLayout leftLl;
        public  LinearLayout rightLl;
        public  LinearLayout centerLl;

        /**
         * Per-column status views filled in getView: the VIP label, online icon, sex icon, age and
         * distance text.
         */
        public ImageView vip_left_Img;	public  ImageView online_left_Img;public  ImageView sex_left_Img;
        public TextView age_left_tx;public   TextView distance_left_tx;

        public ImageView vip_center_Img;	public  ImageView online_center_Img;public  ImageView sex_center_Img;
        public TextView age_center_tx;public   TextView distance_center_tx;

        public ImageView vip_right_Img;	public  ImageView online_right_Img;public  ImageView sex_right_Img;
        public TextView age_right_tx;public   TextView distance_right_tx;

    }
    @Override
    public String getPageFlag() {
        // The flag comes from the pageKey of the page list currently held, not from the pageFlag
        // string passed to the constructor.
        return getPageList().pageKey;
    }
    @Override
    public String getDefaulePageFlag() {
        // The constant "0" is supplied as the default page flag.
        return "0";
    }
    @Override
    public String getItemKey(User item) {
        // Each item is keyed by its user id turned into a String by concatenation.
        return item.getUserId() + "";
    }
    // Forwards clicks to the handler as a message carrying the action, list position and user
    class  MyOnclickListener implements View.OnClickListener{
        /**
         * Message what code the click sends: 35 for a cell tap, or the button code chosen in
         * getView.
         */
        int what=0;
        User user;
        int listPosition;
        /**
         * Keeps the action code, the user's index in the page list, and the User to attach as the
         * message object.
         */
        public  MyOnclickListener(int what,int listPosition,int position,User user){
            this.what=what;
            this.user=user;
            this.listPosition=listPosition;
        }
        @Override
        public void onClick(View v) {
            // obtainMessage puts listPosition in arg1, 0 in arg2 and the User in obj, and
            // sendToTarget queues it on the handler's thread. For example, tapping the center
            // button in row 2 while in the greet state posts what 34 with arg1 7.
            handler.obtainMessage(what, listPosition, 0, user).sendToTarget();
        }
    }
}
