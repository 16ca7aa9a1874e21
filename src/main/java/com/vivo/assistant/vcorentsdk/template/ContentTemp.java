package com.vivo.assistant.vcorentsdk.template;

import android.os.Parcelable;

/**
 * 通知卡片内容模板（ContentTemp01/02/03），随VCoreNtVTO一起打包发送。
 */
public interface ContentTemp extends Parcelable {
}
