/*
 * Holds string helpers used by the host app. They split an image url into a four-slot path array,
 * compare two ids ignoring case, and build an input filter for text fields. The filter caps length
 * and can block emoji, showing a toast through the app context from HostCommUtils.
 */
package com.cysaro.host.utils.common;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.cysaro.host.utils.HostCommUtils;

import java.util.regex.Pattern;

/**
 * 本类定义了经常会使用到的字符串方法
 * 
 */
public class StringUtil {
	/**
	 * 分割url，返回对应路径和图片名字
	 * @param url
	 */
	public static String[] splitPathForImgPath(String url){
		// The result stays null for a null or empty url. Otherwise slots 1 and 3 hold the paths,
		// and slots 0 and 2 hold the file names FileUtil takes from them.
		String[] path=null;
        if(!TextUtils.isEmpty(url)){
        	if (url.contains("|")) {
    			path = new String[4];
    			// split takes a regex, so the bar must be escaped, and it drops trailing empty
    			// parts, which is how a trailing bar leaves a single part.
    			String[] imgpaths = url.split("\\|");
    			// One part ("a|") fills both slots. With more than two parts, parts 1 and 2 are used
    			// and part 0 is skipped. For example, "x|a|b" fills the slots from a and b.
    			if(imgpaths.length==1){
    				path[1] = imgpaths[0];
    				path[3] = imgpaths[0];
    			}else if(imgpaths.length!=2){
    				path[1] = imgpaths[1];
    				path[3] = imgpaths[2];
    				
    			}else{
    				path[1] = imgpaths[0];
    				path[3] = imgpaths[1];
    			}
    			path[0]=FileUtil.getFileName(path[1]);
    			path[2]=FileUtil.getFileName(path[3]);
    			
    		} else{
    			// With no bar, the whole url serves as both paths.
    			path = new String[4];
    			path[1] = url;
    			path[3] = url;
    			path[0]=FileUtil.getFileName(path[1]);
				path[2]=FileUtil.getFileName(path[3]);
    		}
        }
		return path;
	}
	/**
	 * 检查两个字符串是否相等（忽略大小写）
	 */
	public static boolean equlsUserId(String s1,String s2){
		// A null or empty side gives false, so two empty ids never count as equal.
		if(TextUtils.isEmpty( s1 )||TextUtils.isEmpty( s2 ))
			return false;
		return s1.toLowerCase().equals( s2.toLowerCase() );
	}

	/**
	 * 过滤输入框的字符数量
	 * @param maxlength 最大字符数量
	 * @param isEmoji 是否可以输入表情
	 */
	public static InputFilter[] getFilters(final int maxlength,final boolean isEmoji){
		InputFilter emojiFilter = new InputFilter() {

	        Pattern emoji = Pattern.compile("[\ud800\udc00-\udbff\udfff\ud800-\udfff]|" +
	                "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|" +
	                "[\u2600-\u27ff]|[\u2194-\u2199]|[\u23e9-\u23fa]|[\u25fb-\u25fe]|" +
	                "[\u203c]|[\u2049]|[\u2122]|[\u21a9]|[\u21aa]|[\u231a]|[\u231b]|[\u2328]|[\u23cf]|" +
	                "[\u24c2]|[\u25aa]|[\u25ab]|[\u25c0]|[\u2934]|[\u2935]|[\u2b05-\u2b07]|[\u2b1b]|[\u2b1c]|" +
	                "[\u2b55]|[\u3030]|[\u3297]|[\u3299]|[\u00a9]|[\u20e3]|[\u2139]|[\u00ae]|[\u25b6]|[\u303d]|" +
	                "[\u25b6]|[\u2b50]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

	        @Override
	        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	        	Context context=HostCommUtils.getInstance().getContext();
	            // The pattern is searched in the whole source, and one match rejects the entire
	            // insertion by returning "".
	            if (!isEmoji && emoji.matcher(source).find()) {
	            	OtherUtilities.showToastText(context,"不支持输入Emoji表情");
	                return "";
	            }
	            // This is the length the field would have after the edit: current text, minus the
	            // replaced range, plus the new text. For example, 8 chars with nothing replaced
	            // plus 5 inserted gives 13 against a max of 10.
	            int length=dest.length()-(dend-dstart)+source.length();
	            if(length<=maxlength){
	            	// Returning null tells Android to accept the source unchanged.
	            	return null;
	            }else{
	            	OtherUtilities.showToastText( context,"不得超过"+maxlength+"字");
	            	// This keeps only the room that is left. In the example, 10 - 8 keeps the
	            	// first 2 new characters.
	            	return source.subSequence(0, maxlength-(dest.length()-(dend-dstart)));
	            }
	        }
	    };
	    InputFilter[] emojiFilters = {emojiFilter};
		return emojiFilters;
	}
}
