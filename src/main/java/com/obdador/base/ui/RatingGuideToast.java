/*
 * Shows the rating guide string as a short toast; going through ToastUtils lets any thread call
 * it.
 */
package com.obdador.base.ui;

import android.content.Context;

import com.galvozo.security.turbo.proxy.vpntomato.pro.R;
import com.obdador.base.utils.ToastUtils;

public class RatingGuideToast {

    /**
     * Shown over the store page just opened, asking for a five-star rating.
     */
    public static void go(Context context) {
        ToastUtils.showToast(context, context.getString(R.string.common_rating_guide));
    }
}
