/*
 * Validates a VCoreNtVTO before it is sent, and also acts as an ICoreFilter that rejects anything
 * invalid or of another type. isVaid checks its rules in a fixed order, logs the first one that
 * fails and returns false there. Action 1 needs only a non-empty id and business key. Action 0
 * also needs a valid priority, timeout, locations and click response, plus a content template
 * whose required fields depend on tempType. doFilter inverts the result, so true means the data is
 * filtered out.
 */
package com.vivo.assistant.vcorentsdk.transfer.check;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.assistant.baseapp.entity.BaseDTO;
import com.vivo.assistant.filter.ICoreFilter;
import com.vivo.assistant.vcorentsdk.entity.VCoreNtVTO;
import com.vivo.assistant.vcorentsdk.template.ContentTemp;
import com.vivo.assistant.vcorentsdk.template.ContentTemp01;
import com.vivo.assistant.vcorentsdk.template.ContentTemp02;
import com.vivo.assistant.vcorentsdk.template.ContentTemp03;
import com.vivo.assistant.vcorentsdk.utils.LogUtils;

public class VCoreNtChecker implements ICoreFilter {
    private static final String TAG = "VCoreNtChecker";

    public static boolean isVaid(VCoreNtVTO entity) {
        LogUtils.d(TAG, "isVaid entity=" + entity);
        if (entity == null) {
            LogUtils.d(TAG, "entity is null.");
            return false;
        }
        // Only actions 0 and 1 are accepted; for example, action 2 fails here before the id is
        // read.
        if (!(entity.getAction() == 0 || entity.getAction() == 1)) {
            LogUtils.d(TAG, "entity action error.");
            return false;
        }
        if (TextUtils.isEmpty(entity.getId())) {
            LogUtils.d(TAG, "entity id is empty.");
            return false;
        } else if (TextUtils.isEmpty(entity.getBusinessKey())) {
            LogUtils.d(TAG, "entity businessKey is empty.");
            return false;
        } else if (entity.getAction() == 1) {
            return true;
        } else {
            // Priority must be 1 to 6 inclusive: 1 and 6 pass, while 0 and 7 fail.
            if (entity.getPriority() < 1 || entity.getPriority() > 6) {
                LogUtils.d(TAG, "entity priority error.");
                return false;
            } else if (entity.getTimeout() <= 0) {
                LogUtils.d(TAG, "entity timeout error.");
                return false;
            } else if (entity.getLocations() <= 0) {
                LogUtils.d(TAG, "entity locations error.");
                return false;
            } else if (entity.getClickResp() == null) {
                LogUtils.d(TAG, "entity clickResp is null.");
                return false;
            } else {
                ContentTemp temp = entity.getContentTemp();
                if (temp == null) {
                    LogUtils.d(TAG, "entity contentTemp is null.");
                    return false;
                } else if (entity.getTempType() < 1 || entity.getTempType() > 3) {
                    LogUtils.d(TAG, "entity tempType error.");
                    return false;
                } else {
                    ContentTemp03 temp3;
                    // Each case checks the fields of the template that matches tempType: type 1
                    // needs content and a right icon, type 2 only content, and type 3 an icon,
                    // content and a right-bottom message.
                    switch (entity.getTempType()) {
                        case 1:
                            if (temp instanceof ContentTemp01) {
                                ContentTemp01 temp1 = (ContentTemp01) temp;
                                if (TextUtils.isEmpty(temp1.getContent())) {
                                    LogUtils.d(TAG, "temp01 content is empty.");
                                    return false;
                                } else if (temp1.getRightIcon() == null) {
                                    LogUtils.d(TAG, "temp01 rightIcon is null.");
                                    return false;
                                }
                            }
                            break;
                        case 2:
                            // TextUtils.isEmpty treats null and "" alike as empty, here and in the
                            // other content checks.
                            if ((temp instanceof ContentTemp02) && TextUtils.isEmpty(((ContentTemp02) temp).getContent())) {
                                LogUtils.d(TAG, "temp02 content is empty.");
                                return false;
                            }
                            break;
                        case 3:
                            if (temp instanceof ContentTemp03) {
                                temp3 = (ContentTemp03) temp;
                                if (temp3.getIcon() == null) {
                                    LogUtils.d(TAG, "temp03 icon is null.");
                                    return false;
                                } else if (TextUtils.isEmpty(temp3.getContent())) {
                                    LogUtils.d(TAG, "temp03 content is empty.");
                                    return false;
                                } else if (TextUtils.isEmpty(temp3.getRightBottomMsg())) {
                                    LogUtils.d(TAG, "temp03 rightBottomMsg is empty.");
                                    return false;
                                }
                            }
                            break;
                    }
                    // Reached only when every rule for action 0 has passed.
                    return true;
                }
            }
        }
    }

    /**
     * Returns true to drop the data: for an invalid VCoreNtVTO, for any other BaseDTO type, and
     * for null, since instanceof is false for null.
     */
    public boolean doFilter(final Context context, BaseDTO data) {
        if (data instanceof VCoreNtVTO) {
            return !isVaid((VCoreNtVTO) data);
        }
        LogUtils.d(TAG, "data isn't match VCoreNtVTO");
        return true;
    }
}
