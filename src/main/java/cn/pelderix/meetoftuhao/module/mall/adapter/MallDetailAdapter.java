/*
 * Lays out a paged list of goods two per row: row n shows goods 2n on the left and 2n+1 on the
 * right, and the right half is hidden when the count is odd. Each half shows a name, an image,
 * coin and silver-coin prices, a horn icon and a tag icon. Taps on the image or the bottom bar
 * post message 111 with that Goods to the supplied Handler. The class also clears and queries the
 * isCheck flags on loaded goods, and gives PageListAdapter its page flag and per-item keys.
 */
package cn.pelderix.meetoftuhao.module.mall.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.PhoneInfo;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Tool;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.cache.Logger;

import java.text.DecimalFormat;

/**
 * 分页适配器，双列显示：
 *  每行显示两个商品，按[0,1] [2,3][4,5]排列
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class MallDetailAdapter extends PageListAdapter<Goods> {
	
	private Context context;
	/**
	 * Receives message 111 with the tapped Goods as obj; the adapter itself does nothing else with
	 * taps.
	 */
	private Handler handler;
	private int hight;
	
	public MallDetailAdapter(Context context,PageList<Goods> pageList,Handler handler) {
		super(context, pageList);
		this.context = context;
		this.handler=handler;
		PhoneInfo pi = MyApplication.phoneInfo;
		// The square side is half the screen width less getDensityInt(24). For example, a
		// 1080-wide screen with a padding value of 72 gives 540 - 72 = 468.
		int padding = pi.getDensityInt(8 * 3);
		hight = pi.screenW / 2 - padding;
		Logger.error("", "hight:"+hight);
	}


	@Override
	public int getCount() {
	    // Rounds up so a trailing odd item still gets a row. For example, 5 goods give (5+1)/2 = 3
	    // rows, 4 give 2, and an empty list gives 0.
	    return (this.pageList.size()+1)/2;
	}


	@Override
	public Object getItem(int position) {
	    // Returns the row index rather than a Goods, because each row holds two goods.
	    return position;
	}


	@Override
	public long getItemId(int position) {
	    return position;
	}
		
	 /**
	  * Holds the views of both halves of a row, looked up once and stored as the row's tag.
	  */
	 class ViewItem {
			 LinearLayout leftBottomLl;
			 LinearLayout leftCoinLy;
			 TextView leftCoinTx;
			 LinearLayout leftFcoinLy;
			 TextView leftFcoinTx;
			 ImageView leftHornImg;
			 SimpleDraweeView leftImg;
			 LinearLayout leftLy;
			 TextView leftNameTx;
			 RelativeLayout leftRl;
			 ImageView leftTagImg;
			
			 
			 LinearLayout rightBottomLl;
			 LinearLayout rightCoinLy;
			 TextView rightCoinTx;
			 LinearLayout rightFcoinLy;
			 TextView rightFcoinTx;
			 ImageView rightHornImg;
			 SimpleDraweeView rightImg;
			 LinearLayout rightLy;
			 TextView rightNameTx;
			 RelativeLayout rightRl;
			 ImageView rightTagImg;
			 
		}


	@Override
	@TargetApi(Build.VERSION_CODES.FROYO)
	public View getView(int position, View view, ViewGroup parent) {
		 ViewItem item;
		 if(view==null){
			    item = new ViewItem();	
			    view = LayoutInflater.from(this.context).inflate(R.layout.yh_mall_detail_item, null);		    		

				item.leftBottomLl =(LinearLayout) view.findViewById(R.id.detail_item_left_bottom_ll);
				item.leftLy=(LinearLayout) view.findViewById(R.id.detail_item_left_ly);
				item.leftRl=(RelativeLayout) view.findViewById(R.id.detail_item_left_rl);
				item.leftHornImg=(ImageView) view.findViewById(R.id.detail_item_left_horn_img);
				item.leftImg=(SimpleDraweeView) view.findViewById(R.id.detail_item_left_img);
				item.leftTagImg=(ImageView) view.findViewById(R.id.detail_item_left_tag_img);
				item.leftNameTx=(TextView) view.findViewById(R.id.detail_item_left_name_text);
				
				item.leftFcoinLy=(LinearLayout) view.findViewById(R.id.detail_item_left_fcoin_ly);
				item.leftFcoinTx=(TextView) view.findViewById(R.id.detail_item_left_fcoin_tx);
				item.leftCoinLy=(LinearLayout) view.findViewById(R.id.detail_item_left_coin_ly);
				item.leftCoinTx=(TextView) view.findViewById(R.id.detail_item_left_coin_tx);
				
				item.rightLy=(LinearLayout) view.findViewById(R.id.detail_item_right_ly);
				item.rightBottomLl=(LinearLayout) view.findViewById(R.id.detail_item_right_bottom_ll);
				item.rightRl=(RelativeLayout) view.findViewById(R.id.detail_item_right_rl);
				item.rightHornImg=(ImageView) view.findViewById(R.id.detail_item_right_horn_img);
				item.rightImg=(SimpleDraweeView) view.findViewById(R.id.detail_item_right_img);
				item.rightTagImg=(ImageView) view.findViewById(R.id.detail_item_right_tag_img);
				item.rightNameTx=(TextView) view.findViewById(R.id.detail_item_right_name_text);
				
				item.rightFcoinLy=(LinearLayout) view.findViewById(R.id.detail_item_right_fcoin_ly);
				item.rightFcoinTx=(TextView) view.findViewById(R.id.detail_item_right_fcoin_tx);
				item.rightCoinLy=(LinearLayout) view.findViewById(R.id.detail_item_right_coin_ly);
				item.rightCoinTx=(TextView) view.findViewById(R.id.detail_item_right_coin_tx);
				
				view.setTag(item);
		 }
		 else{
			   item = (ViewItem) view.getTag();
		 }
		 
		 // The left slot is always filled, since getCount keeps 2*position below the list size.
		 final Goods g=get(position*2);		
		 item.leftRl.setLayoutParams(new LinearLayout.LayoutParams(hight, hight));	
		 item.rightRl.setLayoutParams(new LinearLayout.LayoutParams(hight, hight));
		 
		 item.leftNameTx.setText(""+g.getName());
		 // Both price blocks are hidden first and shown again only for non-zero prices, so a
		 // recycled row never keeps a price from earlier goods.
		 item.leftCoinLy.setVisibility(View.GONE);
		 item.leftFcoinLy.setVisibility(View.GONE);
		 item.leftImg.setImageURI(Uri.parse(Tool.checkUrl(g.getImgUrl())));
		 item.leftBottomLl.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					handler.obtainMessage(111, g).sendToTarget();
				}
			});
		 item.leftImg.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					handler.obtainMessage(111, g).sendToTarget();
				}
			});
		 
		 if(g.getPriceCoin()!=0){			 	
			 	item.leftCoinLy.setVisibility(View.VISIBLE);		 	
			 	item.leftCoinTx.setText(""+""+format(g.getPriceCoin())+"金币");
		 }
		 
		 if(g.getPriceFcoin()!=0){			  
			  item.leftFcoinLy.setVisibility(View.VISIBLE);			 
			  item.leftFcoinTx.setText(""+""+format(g.getPriceFcoin())+"银币");
		 }
		 
		 // The horn icon is hidden when addWorth and addGlamour are both non-zero or both zero. A
		 // non-zero addWorth alone shows the man icon, and a non-zero addGlamour alone shows the
		 // woman icon.
		 if ((g.getAddWorth() != 0) && (g.getAddGlamour() != 0)) {
			  item.leftHornImg.setVisibility(View.GONE);
		 } else  if (g.getAddWorth() != 0) {
			  item.leftHornImg.setVisibility(View.VISIBLE);
			  item.leftHornImg.setImageResource(R.drawable.icon_sex_mall_man);
		 } else if (g.getAddGlamour() != 0) {
			 	item.leftHornImg.setVisibility(View.VISIBLE);
			 	item.leftHornImg.setImageResource(R.drawable.icon_sex_mall_woman);
		  } else {
			  item.leftHornImg.setVisibility(View.GONE);
		  }
		 
			 // A non-null tag id shows a tag drawable for values 0 and 2 to 7. The value 1, any
			 // other value, and null all hide the tag image.
			 if(g.getTagId()!=null){
				  item.leftTagImg.setVisibility(View.VISIBLE);		 
				  Logger.error("ddddddddddd", "dddddd");
				  switch(g.getTagId()){
				   case 0:	
					   Logger.error("下架", "下架");
			       	item.leftTagImg.setImageResource(R.drawable.goods_icon_shelves);	       		       			
			       	break;
				   case 1:
					   Logger.error("正常", "正常");
						 item.leftTagImg.setVisibility(View.GONE);
						 break;
				   case 2:
					   item.leftTagImg.setImageResource(R.drawable.goods_icon_detonation);			       	
			       	break;
				   case 3:	
					   item.leftTagImg.setImageResource(R.drawable.goods_icon_hot);	       		       			
					   break;
				   case 4:
					   item.leftTagImg.setImageResource(R.drawable.goods_icon_limit);			       	
					   break;
				   case 5:	
					   item.leftTagImg.setImageResource(R.drawable.goods_icon_new);	       		       			
					   break;
				   case 6:
					   item.leftTagImg.setImageResource(R.drawable.goods_icon_promotion);			       	
					   break;
				   case 7:
					   item.leftTagImg.setImageResource(R.drawable.goods_icon_out);			       	
					   break;				   
				  default:
					  item.leftTagImg.setVisibility(View.GONE);
				}		
			}else{
				item.leftTagImg.setVisibility(View.GONE);		 
			}
		
			// 右控件
			  int index = position * 2 + 1;
			  // With an odd count, the last row's right index equals the size. For example, row 2
			  // of 5 goods asks for index 5, so the whole right half is hidden.
			  if (index >= this.pageList.size()) {
				   item.rightLy.setVisibility(View.GONE);
			  } else {
			   // This is set back to visible because a recycled row may have had its right half
			   // hidden.
			   item.rightLy.setVisibility(View.VISIBLE);
			   final Goods goods = this.pageList.getItem(index);
			   // Uses the same tag mapping as the left slot.
			   if(goods.getTagId()!=null){
					item.rightTagImg.setVisibility(View.VISIBLE);		 		
					 switch(goods.getTagId()){
				   	case 0:
				   	   item.rightTagImg.setImageResource(R.drawable.goods_icon_shelves);	       		       			
				   	   break;
				   	case 1:
						 item.rightTagImg.setVisibility(View.GONE);
						 break;
				   	case 2:
				   		item.rightTagImg.setImageResource(R.drawable.goods_icon_detonation);			       	
				   		break;
				   	case 3:	
				   		item.rightTagImg.setImageResource(R.drawable.goods_icon_hot);	       		       			
					    break;
				   	case 4:
				   		item.rightTagImg.setImageResource(R.drawable.goods_icon_limit);			       	
				   		break;
				   	case 5:	
				   		item.rightTagImg.setImageResource(R.drawable.goods_icon_new);	       		       			
				   		break;
				   	case 6:
				   		item.rightTagImg.setImageResource(R.drawable.goods_icon_promotion);			       	
				   		break;
				   	case 7:
				   		item.rightTagImg.setImageResource(R.drawable.goods_icon_out);			       	
				   		break;				   
				  default:
					  item.rightTagImg.setVisibility(View.GONE);
					}		
				}else{
					item.rightTagImg.setVisibility(View.GONE);		 
				}
			  
			  
			  item.rightNameTx.setText(""+goods.getName());
			  // As on the left, the prices are hidden first and shown only when non-zero.
			  item.rightCoinLy.setVisibility(View.GONE);
			  item.rightFcoinLy.setVisibility(View.GONE);
			  if(goods.getPriceCoin()!=0){			 	
				  	item.rightCoinLy.setVisibility(View.VISIBLE);		 	
				 	item.rightCoinTx.setText(""+""+format(goods.getPriceCoin())+"金币");
			  }
			  
			  if(goods.getPriceFcoin()!=0){			  
				 	item.rightFcoinLy.setVisibility(View.VISIBLE);			 
				 	item.rightFcoinTx.setText(""+""+format(goods.getPriceFcoin())+"银币");
			  }
			  
			  // Uses the same horn rule as the left slot.
			  if ((goods.getAddWorth() != 0) && (goods.getAddGlamour() != 0)) {
				  item.rightHornImg.setVisibility(View.GONE);
			  } else  if (goods.getAddWorth() != 0) {
				  item.rightHornImg.setVisibility(View.VISIBLE);
				  item.rightHornImg.setImageResource(R.drawable.icon_sex_mall_man);
			  } else if (goods.getAddGlamour() != 0) {
				  item.rightHornImg.setVisibility(View.VISIBLE);
				  item.rightHornImg.setImageResource(R.drawable.icon_sex_mall_woman);
			  } else {
				  item.rightHornImg.setVisibility(View.GONE);
			  }
			  
			  
			  // The listeners capture this row's right-hand goods and replace any set by an
			  // earlier binding of the view.
			  item.rightBottomLl.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						handler.obtainMessage(111, goods).sendToTarget();					
					}
				});	
			  
			  item.rightImg.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						handler.obtainMessage(111, goods).sendToTarget();				
					}
				});
			  
			  item.rightImg.setImageURI(Uri.parse(Tool.checkUrl(goods.getImgUrl())));
		
	      }

		 return view;
	  }

	/**
	 * Clears isCheck on every loaded goods without refreshing the list; empty() adds the refresh.
	 */
	public void cleanCheck() {
		for (Goods g : this.pageList.getItems())
			g.isCheck = false;
	}

	/**
	 * Returns true as soon as one loaded goods has isCheck set. It returns false when none is set
	 * or the list is empty.
	 */
	public Boolean check() {
		boolean bool = false;
		for (Goods g : this.pageList.getItems())
			if (g.isCheck) {
				bool =true;
				break;
			}
		return bool;
	}

	public void empty() {
	    cleanCheck();
	    notifyDataSetChanged();
	}


	/**
	 * Values of 10000 and up are divided by 10000 and printed as a double followed by 万: 15000
	 * gives "1.5万" and 10000 gives "1.0万". Smaller values are rounded to a whole number by
	 * DecimalFormat("#"), which rounds half-even: 850 gives "850" and 2.5 gives "2".
	 */
	public String format(double priceFcoin) {
		DecimalFormat df = new DecimalFormat("#");
		new DecimalFormat("#");
		if(priceFcoin>=10000){
			return (priceFcoin/10000)+"万";
		}		
		return df.format(priceFcoin);
		
	}


	@Override
	public String getPageFlag() {
		// Returns the page list's current pageKey as the paging flag.
		return this.getPageList().pageKey;
	}


	@Override
	public String getDefaulePageFlag() {
		return "1";
	}


	
	@Override
	public String getItemKey(Goods item) {
		// Keys each goods by its id converted to a string.
		return ""+item.getId();
	}
}
