/*
 * Turns numeric profile codes into display strings taken from string-array resources, falling back
 * to "保密" when a code is below its range.
 */
package cn.pelderix.meetoftuhao.module.calling.data;

import android.content.Context;

import cn.pelderix.meetoftuhao.R;
import com.cysaro.host.utils.common.CheckUtils;

public class UserUtil {

    /**
     * Codes are 1-based: 1 reads index 0, while 0 or less gives the fallback, as does an empty
     * entry. Precondition: a code above the array length throws ArrayIndexOutOfBoundsException.
     */
    public static String getRelationshipString(Context context, int relationnumber){
        String[] relationStar = context.getResources().getStringArray(R.array
                .arrayRelationship);
        relationnumber = relationnumber - 1;
        if (relationnumber < 0) {
            return "保密";
        }
        if (CheckUtils.stringIsEmpty(relationStar[relationnumber]))
            return "保密";
        return relationStar[relationnumber];

    }

    /**
     * Sex 0 uses the female array, with codes starting at 1; any other sex uses the male array,
     * with codes starting at 7. So sex 1 with code 9 reads index 2, and sex 1 with code 3 gives
     * the fallback.
     */
    public static String getPersonalityString(Context context, int sex, int personalityraw){
        int person = -1;
        if (sex == 0) {
            if (personalityraw - 1 >= 0) {
                person = personalityraw - 1;
            }
        } else {
            if (personalityraw - 7 >= 0) {
                person = personalityraw - 7;
            }
        }
        String mPersonality = "保密";
        if (sex == 0) {
            String[] personality = context.getResources().getStringArray(R.array.arrayPersonalFemale);
            if (person != -1) {
                mPersonality = personality[person];
            }
        } else {
            String[] personality = context.getResources().getStringArray(R.array.arrayPersonalMale);
            if (person != -1) {
                mPersonality = personality[person];
            }
        }

        return mPersonality;
    }
}
