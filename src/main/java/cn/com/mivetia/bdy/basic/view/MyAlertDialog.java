/*
 * Builds a fixed-width confirm/cancel dialog. The Builder inflates the layout once, and its
 * setters fill the title, message and button texts and store the button callbacks. create() wires
 * both buttons and returns the dialog. Each button first dismisses the dialog and then calls its
 * stored callback. Back presses and touches outside the dialog do not close it.
 */
package cn.com.mivetia.bdy.basic.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.mivetia.bdy.basic.R;
import cn.com.mivetia.bdy.basic.common.tools.DensityUtil;

/**
 * 弹框
 */
public class MyAlertDialog extends Dialog {
    protected MyAlertDialog(Context context) {
        super(context);
    }

    protected MyAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected MyAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private View mLayout;
        private MyAlertDialog mDialog;
        private TextView mTitle;
        private TextView mMessage;
        private TextView mConfirm;
        private TextView mCancel;
        private View.OnClickListener mConfirmClickListener;
        private View.OnClickListener mCancelClickListener;

        public Builder(Context context) {
            // The dialog exists from the moment the Builder is made and uses the AppCompat dialog
            // theme; every setter writes straight into its views.
            mDialog = new MyAlertDialog(context, R.style.Theme_AppCompat_Dialog);

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mLayout = inflater.inflate(R.layout.dialog_layout, null, false);
            // The content is 265dp wide, converted to pixels by DensityUtil, and wraps its height;
            // create() reuses these layout params.
            mDialog.addContentView(mLayout, new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 265), ViewGroup.LayoutParams.WRAP_CONTENT));
            mTitle = mLayout.findViewById(R.id.title);
            mMessage = mLayout.findViewById(R.id.message);
            mConfirm = mLayout.findViewById(R.id.confirm);
            mCancel = mLayout.findViewById(R.id.cancel);
        }

        public Builder setTitle(String title) {
            mTitle.setText(title);
            return this;
        }

        public Builder setMessage(String message) {
            mMessage.setText(message);
            return this;
        }

        public Builder setConfirm(String message, View.OnClickListener listener) {
            mConfirm.setText(message);
            mConfirmClickListener = listener;
            return this;
        }

        public Builder setCancel(String message, View.OnClickListener listener) {
            mCancel.setText(message);
            mCancelClickListener = listener;
            return this;
        }

        public MyAlertDialog create() {
            // The lambdas read the listener fields when a button is clicked, not when create()
            // runs, so a later setConfirm or setCancel call still takes effect.
            mConfirm.setOnClickListener(view -> {
                mDialog.dismiss();
                mConfirmClickListener.onClick(view);
            });
            mCancel.setOnClickListener(view -> {
                mDialog.dismiss();
                mCancelClickListener.onClick(view);
            });

            // setContentView replaces the view added in the constructor with the same layout,
            // keeping the 265dp width it was added with.
            mDialog.setContentView(mLayout, mLayout.getLayoutParams());
            // With both flags off, the dialog closes only through its two buttons or a direct
            // dismiss call.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            // create() returns the single dialog made in the constructor, so calling it twice
            // yields the same instance with its click handlers set again.
            return mDialog;
        }
    }
}
