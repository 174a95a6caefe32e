package com.syvovio.smarthome.phone.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.syvovio.smarthome.phone.widgets.AppCustomDialog;
import com.syvovio.smarthome.phone.widgets.CustomDialog;
import com.syvovio.smarthome.phone.widgets.ScoreToast;

/**
 * 提示与对话框。提示可在任意线程调用（转到主线程显示）；对话框的两个按钮依次为第一、第二个按钮，
 * 文字为 null 的按钮不显示，监听为 null 的按钮点击后只关闭对话框。
 */
public class DialogUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final DialogInterface.OnClickListener DISMISS = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    // ------------------------------ 提示 ------------------------------

    public static void showLongToast(Context context, String message) {
        toast(context, message, Toast.LENGTH_LONG);
    }

    public static void showLongToast(Context context, int resId) {
        toast(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    public static void showShortToast(Context context, String message) {
        toast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(Context context, int resId) {
        toast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        showShortToast(context, resId);
    }

    public static void showMessage(Context context, int resId) {
        showShortToast(context, resId);
    }

    public static void showMessage(Context context, String message) {
        showShortToast(context, message);
    }

    public static void show(Context context, int resId) {
        showShortToast(context, resId);
    }

    public static void show(Context context, String message) {
        showShortToast(context, message);
    }

    /** 带积分的提示，如“签到成功 +5”。 */
    public static void showScoreToast(final Context context, final String message, final int score) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                ScoreToast.makeText(context, message, score).show();
            }
        });
    }

    private static void toast(final Context context, final String message, final int duration) {
        if (context == null || message == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                        message, duration).show();
            }
        });
    }

    private static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    // ------------------------------ 两个按钮的对话框 ------------------------------

    public static Dialog showAppDialog(Context context, String title, String message, String firstText,
                                       String secondText, DialogInterface.OnClickListener firstListener,
                                       DialogInterface.OnClickListener secondListener) {
        AppCustomDialog.Builder builder = new AppCustomDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        if (firstText != null) {
            builder.setPositiveButtonText(firstText);
            builder.setPositiveButtonClickListener(firstListener != null ? firstListener : DISMISS);
        }
        if (secondText != null) {
            builder.setNegativeButton(secondText);
            builder.setNegativeButtonClickListener(secondListener != null ? secondListener : DISMISS);
        }
        return showIfAlive(context, builder.create());
    }

    public static Dialog showConfirmDialog(Context context, String title, String message, String firstText,
                                           String secondText, DialogInterface.OnClickListener firstListener,
                                           DialogInterface.OnClickListener secondListener) {
        return showAppDialog(context, title, message, firstText, secondText, firstListener, secondListener);
    }

    public static Dialog showAlertDialog(Context context, String title, String message, String firstText,
                                         String secondText, DialogInterface.OnClickListener firstListener,
                                         DialogInterface.OnClickListener secondListener) {
        return showAppDialog(context, title, message, firstText, secondText, firstListener, secondListener);
    }

    public static Dialog showDialog(Context context, String title, String message, String firstText,
                                    String secondText, DialogInterface.OnClickListener firstListener,
                                    DialogInterface.OnClickListener secondListener) {
        return showAppDialog(context, title, message, firstText, secondText, firstListener, secondListener);
    }

    public static Dialog show(Context context, String title, String message, String firstText,
                              String secondText, DialogInterface.OnClickListener firstListener,
                              DialogInterface.OnClickListener secondListener) {
        return showAppDialog(context, title, message, firstText, secondText, firstListener, secondListener);
    }

    /**
     * 升级提示：内容为更新说明，确定开始升级，取消按钮写 cancelText，取消时调用 cancelListener。不能点外部关闭。
     */
    public static Dialog showUpdateDialog(Context context, String content, String title, String cancelText,
                                          DialogInterface.OnClickListener okListener,
                                          DialogInterface.OnClickListener cancelListener) {
        AppCustomDialog.Builder builder = new AppCustomDialog.Builder(context);
        builder.setTitle(title != null ? title : context.getString(com.syvovio.smarthome.phone.R.string.upgrade_title));
        builder.setMessage(content);
        builder.setPositiveButtonText(context.getString(com.syvovio.smarthome.phone.R.string.dialog_upgrade_ok));
        builder.setPositiveButtonClickListener(dismissThen(okListener));
        builder.setNegativeButton(cancelText);
        builder.setNegativeButtonClickListener(dismissThen(cancelListener));
        AppCustomDialog dialog = builder.create();
        dialog.setCancelable(false);
        return showIfAlive(context, dialog);
    }

    private static DialogInterface.OnClickListener dismissThen(final DialogInterface.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            }
        };
    }

    // ------------------------------ 带勾选框、图标、选择的对话框 ------------------------------

    /** 一个按钮并带“不再提示”勾选框；回调中以 ((CustomDialog) dialog).isChecked() 读取勾选。 */
    public static Dialog showCheckDialog(Context context, String message, String checkText, boolean checked,
                                         DialogInterface.OnClickListener listener) {
        return showCheckableAppDialog(context, null, message, null, checkText, checked,
                context.getString(com.syvovio.smarthome.phone.R.string.common_dialog_btn_sure), listener, null, null);
    }

    public static Dialog showCheckableDialog(Context context, String message, String checkText, boolean checked,
                                             String firstText, DialogInterface.OnClickListener firstListener,
                                             String secondText, DialogInterface.OnClickListener secondListener) {
        return showCheckableAppDialog(context, null, message, null, checkText, checked, firstText, firstListener,
                secondText, secondListener);
    }

    /**
     * 带标题、正文、补充说明（hint，可为 null）和勾选框的对话框。
     */
    public static Dialog showCheckableAppDialog(Context context, String title, String message, String hint,
                                                String checkText, boolean checked, String firstText,
                                                DialogInterface.OnClickListener firstListener, String secondText,
                                                DialogInterface.OnClickListener secondListener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(hint == null ? message : message + "\n" + hint);
        builder.setCheckBox(checkText, checked);
        addButtons(builder, firstText, firstListener, secondText, secondListener);
        return showIfAlive(context, builder.create());
    }

    /** 带图标的对话框（如拨打电话确认），hint 为正文下的补充说明（可为空）。 */
    public static Dialog showIconDialog(Context context, String title, int iconResId, String message, String hint,
                                        String firstText, DialogInterface.OnClickListener firstListener,
                                        String secondText, DialogInterface.OnClickListener secondListener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setIcon(iconResId);
        builder.setMessage(hint == null || hint.length() == 0 ? message : message + "\n" + hint);
        addButtons(builder, firstText, firstListener, secondText, secondListener);
        return showIfAlive(context, builder.create());
    }

    /**
     * 购物车分开结算：在两类商品（各带件数）中选一类，确定时以 ((CustomDialog) dialog).getEcChooseType()
     * 读取所选类别（1 第一类，2 第二类）。
     */
    public static Dialog showShopCartDialog(Context context, String title, String firstLabel, String secondLabel,
                                            String firstCount, String secondCount,
                                            DialogInterface.OnClickListener firstListener, String firstText,
                                            DialogInterface.OnClickListener secondListener, String secondText) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(title);
        builder.setChoices(firstLabel, firstCount, secondLabel, secondCount);
        addButtons(builder, firstText, firstListener, secondText, secondListener);
        return showIfAlive(context, builder.create());
    }

    private static void addButtons(CustomDialog.Builder builder, String firstText,
                                   DialogInterface.OnClickListener firstListener, String secondText,
                                   DialogInterface.OnClickListener secondListener) {
        if (firstText != null) {
            builder.setPositiveButton(firstText, firstListener != null ? firstListener : DISMISS);
        }
        if (secondText != null) {
            builder.setNegativeButton(secondText, secondListener != null ? secondListener : DISMISS);
        }
    }

    private static Dialog showIfAlive(Context context, Dialog dialog) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return dialog;
        }
        dialog.show();
        return dialog;
    }
}
