/*
 * Builds the app's dialogs. Most public methods inflate a layout, fill views found by id with
 * text, images or a checked state, and hand the view to wrapInDialog, which puts it in a Dialog of
 * one fixed style. Click listeners then dismiss the dialog and report the choice to the caller's
 * optional listener, either as a DialogInterface button constant or as a choice index. Some report
 * before dismissing and others after. The class keeps no fields, so each dialog's state lives only
 * in the locals its listeners capture. Most methods return the dialog unshown and the caller must
 * call show(); showNonCancelableDialog and showRewardAnimation show it themselves.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valtazo.util.ComicSettingEvent;
import com.netease.cartoonreader.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 对话框工具类
 */
public class DialogFactory {

    /**
     * 自己布局的view，想用dialog，包装到dialog里面
     */
    @NotNull
    public static Dialog wrapInDialog(@NotNull Context context, @NotNull View view) {
        // The style is applied at construction. The LayoutParams give the content view full width
        // and its own height; the window's size is not set here.
        Dialog d = new Dialog(context, R.style.mv);
        d.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        return d;
    }

    /**
     * A confirm/cancel dialog with a literal title. Both buttons dismiss first and then report
     * BUTTON_POSITIVE or BUTTON_NEGATIVE to l, which may be null. A touch outside also closes it,
     * without any call to l.
     */
    @NotNull
    public static Dialog showConfirmDialog(@NotNull Context context, String title, @Nullable DialogInterface.OnClickListener l) {
        // The layout is given by its numeric resource id, not an R.layout constant.
        // showConfirmTextDialog inflates the same id, so both depend on that layout having title,
        // confirm and cancel views.
        View view = LayoutInflater.from(context).inflate(2131493026, null, false);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        // The dialog is created before the listeners so that they can capture it. Because dismiss
        // runs before the callback, l always receives a dialog that is already closing.
        Dialog dialog = wrapInDialog(context, view);
        //点击确定按钮dismiss对话框
        view.findViewById(R.id.confirm).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (l != null) {
                    l.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        //点击取消按钮dismiss对话框
        view.findViewById(R.id.cancel).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (l != null) {
                    l.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
        // Only dismissal is tied to an outside touch; no cancel listener is set, so l is not told
        // about it.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Same flow as showConfirmDialog, except that text replaces the confirm button's label. The
     * cancel label stays as the layout defines it.
     */
    @NotNull
    public static Dialog showConfirmTextDialog(@NotNull Context context, String title, String text, @Nullable DialogInterface.OnClickListener l) {
        View view = LayoutInflater.from(context).inflate(2131493026, null, false);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        ((TextView) view.findViewById(R.id.confirm)).setText(text);
        Dialog dialog = wrapInDialog(context, view);
        view.findViewById(R.id.confirm).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (l != null) {
                    l.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (l != null) {
                    l.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * The title is a string resource id. setText(int) resolves it through the context's resources,
     * so an id that is not a string resource throws. Only the confirm button is wired, and
     * setCanceledOnTouchOutside is not called.
     */
    @NotNull
    public static Dialog showResConfirmDialog(@NotNull Context context, int title, @Nullable DialogInterface.OnClickListener l) {
        View view = LayoutInflater.from(context).inflate(R.layout.dt, null, false);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        Dialog dialog = wrapInDialog(context, view);
        view.findViewById(R.id.confirm).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (l != null) {
                    l.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        return dialog;
    }

    /**
     * Here title is a literal string while text is a string resource id for the single button's
     * label. The button dismisses and then reports BUTTON_POSITIVE.
     */
    @NotNull
    public static Dialog showButtonTextDialog(@NotNull Context context, String title, @Nullable DialogInterface.OnClickListener l, int text) {
        View view = LayoutInflater.from(context).inflate(R.layout.e_, null, false);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        Button button = (Button) view.findViewById(R.id.confirm);
        button.setText(text);
        Dialog dialog = wrapInDialog(context, view);
        button.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (l != null) {
                    l.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        return dialog;
    }

    /**
     * Unlike the confirm dialogs above, okClicker and noClicker run before dismiss. A listener
     * that reads this dialog's views therefore still finds the dialog showing.
     */
    @NotNull
    public static Dialog showTwoButtonDialog(@NotNull Context context, String title, String content, String buttonText, @Nullable DialogInterface.OnClickListener okClicker, @Nullable DialogInterface.OnClickListener noClicker) {
        View view = LayoutInflater.from(context).inflate(R.layout.dv, null, false);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        ((TextView) view.findViewById(R.id.content)).setText(content);
        ((TextView) view.findViewById(R.id.confirm)).setText(buttonText);
        Dialog dialog = wrapInDialog(context, view);
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okClicker != null) {
                    okClicker.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noClicker != null) {
                    noClicker.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 单按钮弹窗，标题或内容为空时隐藏
     */
    @NotNull
    public static Dialog showSingleButtonDialog(@NotNull Context context, String title, String content, String buttonText, @Nullable DialogInterface.OnClickListener confirmClicker) {
        // TextUtils.isEmpty treats null and an empty string alike. Either one hides the view with
        // GONE, so the layout closes the gap instead of leaving a blank line.
        View view = LayoutInflater.from(context).inflate(R.layout.du, null, false);
        if (!TextUtils.isEmpty(title)) {
            ((TextView) view.findViewById(R.id.title)).setText(title);
        } else {
            view.findViewById(R.id.title).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content)) {
            ((TextView) view.findViewById(R.id.content)).setText(content);
        } else {
            view.findViewById(R.id.content).setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.confirm)).setText(buttonText);
        Dialog dialog = wrapInDialog(context, view);
        // The single button reports BUTTON_POSITIVE and then dismisses. There is no second button,
        // so the back key is the only other way out, and it gives no callback.
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmClicker != null) {
                    confirmClicker.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
                dialog.dismiss();
            }
        });
        return dialog;
    }

    @NotNull
    public static Dialog showTwoButtonContentDialog(@NotNull Context context, String title, String content, String buttonText1, String buttonText2, @Nullable DialogInterface.OnClickListener okClicker, @Nullable DialogInterface.OnClickListener noClicker) {
        // Inflates the same layout as showTwoButtonDialog, but also hides an empty title or
        // content and labels both buttons. buttonText1 labels the cancel button and buttonText2
        // labels the confirm button.
        View view = LayoutInflater.from(context).inflate(R.layout.dv, null, false);
        if (!TextUtils.isEmpty(title)) {
            ((TextView) view.findViewById(R.id.title)).setText(title);
        } else {
            view.findViewById(R.id.title).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content)) {
            ((TextView) view.findViewById(R.id.content)).setText(content);
        } else {
            view.findViewById(R.id.content).setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.cancel)).setText(buttonText1);
        ((TextView) view.findViewById(R.id.confirm)).setText(buttonText2);
        Dialog dialog = wrapInDialog(context, view);
        // Confirm maps to okClicker with BUTTON_POSITIVE and cancel to noClicker with
        // BUTTON_NEGATIVE, each called before dismiss.
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okClicker != null) {
                    okClicker.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noClicker != null) {
                    noClicker.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 显示固定图片
     */
    @NotNull
    public static Dialog showImageDialog(@NotNull Context context, int imageId, @Nullable DialogInterface.OnClickListener confirmClicker) {
        // Shows a drawable resource picture. The close icon only dismisses, with no callback. A
        // tap on the picture reports BUTTON_NEGATIVE to confirmClicker before dismissing, so a
        // listener shared with showImageConfirmDialog must read BUTTON_NEGATIVE from this dialog
        // as the picture tap.
        View view = LayoutInflater.from(context).inflate(R.layout.e4, null, false);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        ImageView closeView = (ImageView) view.findViewById(R.id.close);
        Dialog dialog = wrapInDialog(context, view);
        // imageId must be a drawable resource id; it is set after the dialog is built, which makes
        // no difference because nothing is shown yet.
        image.setImageResource(imageId);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmClicker != null) {
                    confirmClicker.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 显示Url图片(只做弹窗展示使用)
     */
    @NotNull
    public static Dialog showImageUrlDialog(@NotNull Context context, String imageUrl, @Nullable DialogInterface.OnClickListener confirmClicker) {
        // Same layout and listeners as showImageDialog, but the picture is loaded from imageUrl
        // instead of a resource.
        View view = LayoutInflater.from(context).inflate(R.layout.e4, null, false);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        ImageView closeView = (ImageView) view.findViewById(R.id.close);
        Dialog dialog = wrapInDialog(context, view);
        // The picture is filled in by ImageLoader.loadCircleImage with the URL and 0 as its last
        // argument. The dialog is built and returned without waiting on that call's result.
        ImageLoader.loadCircleImage(image,imageUrl,0);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmClicker != null) {
                    confirmClicker.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 显示Url图片可确认(只做弹窗展示使用)
     */
    @NotNull
    public static Dialog showImageConfirmDialog(@NotNull Context context, String imageUrl, @Nullable DialogInterface.OnClickListener confirmClicker) {
        // Differs from showImageUrlDialog only in its layout and in reporting BUTTON_POSITIVE, not
        // BUTTON_NEGATIVE, when the picture is tapped.
        View view = LayoutInflater.from(context).inflate(R.layout.e5, null, false);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        ImageView closeView = (ImageView) view.findViewById(R.id.close);
        Dialog dialog = wrapInDialog(context, view);
        ImageLoader.loadCircleImage(image,imageUrl,0);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmClicker != null) {
                    confirmClicker.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 可显示图片的弹窗
     */
    @NotNull
    public static Dialog showBitmapDialog(@NotNull Context context, String title, @Nullable Bitmap bitmap, String content, String buttonText, @Nullable DialogInterface.OnClickListener confirmClicker) {
        // The layout depends on whether a bitmap is given. With a bitmap, the picture is sized by
        // scaleBitmapSize and title is ignored. Without one, the title is shown or hidden. Both
        // layouts must provide content and button ids, because those are looked up after the
        // branch.
        View mView;
        if(bitmap!=null) {
            mView = LayoutInflater.from(context).inflate(R.layout.e6, null, false);
            ImageView mImageView = (ImageView) mView.findViewById(R.id.image);
            mImageView.setVisibility(View.VISIBLE);
            // imageSize holds width then height in pixels. LinearLayout.LayoutParams only take
            // effect if the image's parent in this layout is a LinearLayout.
            int[] imageSize=scaleBitmapSize(context,bitmap);
            LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(imageSize[0], imageSize[1]);
            mImageView.setLayoutParams(param);
            mImageView.setImageBitmap(bitmap);
        }else{
            mView = LayoutInflater.from(context).inflate(R.layout.e7, null, false);
            TextView mTitle= (TextView) mView.findViewById(R.id.title);
            if (TextUtils.isEmpty(title)) {
                mTitle.setVisibility(View.GONE);
            } else {
                mTitle.setVisibility(View.VISIBLE);
                mTitle.setText(title);
            }
        }
        // Empty or null content hides the content view in either layout, so a bitmap-only dialog
        // shows just the picture and the button.
        TextView mContent= (TextView) mView.findViewById(R.id.content);
        if(!TextUtils.isEmpty(content)) {
            mContent.setVisibility(View.VISIBLE);
            mContent.setText(content);
        }else{
            mContent.setVisibility(View.GONE);
        }
        TextView button= (TextView) mView.findViewById(R.id.button);
        button.setText(buttonText);
        Dialog dialog = wrapInDialog(context, mView);
        // The single button reports BUTTON_NEGATIVE, not BUTTON_POSITIVE, and then dismisses.
        mView.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmClicker != null) {
                    confirmClicker.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 可显示图片的两按钮弹窗
     */
    @NotNull
    public static Dialog showBitmapTwoButtonDialog(@NotNull Context context, String title, @Nullable Bitmap bitmap, String content, String buttonText1,String buttonText2, @Nullable DialogInterface.OnClickListener confirmClicker,@Nullable DialogInterface.OnClickListener noClicker) {
        // Same bitmap or title branching as showBitmapDialog, with its own pair of layouts that
        // each carry two buttons.
        View mView;
        if(bitmap!=null) {
            mView = LayoutInflater.from(context).inflate(R.layout.e8, null, false);
            ImageView mImageView = (ImageView) mView.findViewById(R.id.image);
            mImageView.setVisibility(View.VISIBLE);
            int[] imageSize=scaleBitmapSize(context,bitmap);
            LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(imageSize[0], imageSize[1]);
            mImageView.setLayoutParams(param);
            mImageView.setImageBitmap(bitmap);
        }else{
            mView = LayoutInflater.from(context).inflate(R.layout.e9, null, false);
            TextView mTitle= (TextView) mView.findViewById(R.id.title);
            if (TextUtils.isEmpty(title)) {
                mTitle.setVisibility(View.GONE);
            } else {
                mTitle.setVisibility(View.VISIBLE);
                mTitle.setText(title);
            }
        }
        TextView mContent= (TextView) mView.findViewById(R.id.content);
        if(!TextUtils.isEmpty(content)) {
            mContent.setVisibility(View.VISIBLE);
            mContent.setText(content);
        }else{
            mContent.setVisibility(View.GONE);
        }
        // buttonText1 labels button1, the confirming one, and buttonText2 labels button2.
        TextView button1= (TextView) mView.findViewById(R.id.button1);
        button1.setText(buttonText1);
        TextView button2= (TextView) mView.findViewById(R.id.button2);
        button2.setText(buttonText2);
        Dialog dialog = wrapInDialog(context, mView);
        // button1 sends BUTTON_POSITIVE to confirmClicker and button2 sends BUTTON_NEGATIVE to
        // noClicker, each before dismiss.
        mView.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmClicker != null) {
                    confirmClicker.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
                dialog.dismiss();
            }
        });
        mView.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noClicker != null) {
                    noClicker.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 按固定的最大宽高，等比计算图片宽高
     */
    private static int[] scaleBitmapSize(@NotNull Context context, @Nullable Bitmap bitmap){
        // A null bitmap gives -1 and -2, which as LayoutParams width and height mean MATCH_PARENT
        // and WRAP_CONTENT.
        if(bitmap==null){
            return new int[]{-1,-2};
        }

        // The bounds are 300 by 450 dp, turned into pixels by CacheFiles.dpToPx for this context,
        // so the pixel box differs with screen density.
        int maxWidth=CacheFiles.dpToPx(context,300f);
        int maxHeight=CacheFiles.dpToPx(context,450f);
        int bitmapWidth=bitmap.getWidth();
        int bitmapHeight=bitmap.getHeight();
        // Each scale is the factor that brings the bitmap to one bound. The smaller factor is
        // applied to both sides so the result fits the box and keeps the aspect ratio. A bitmap
        // smaller than the box is enlarged as well.
        float scaleWidth=(float)maxWidth/(float)bitmapWidth;
        float scaleHeight=(float)maxHeight/(float)bitmapHeight;
        int resWidth,resHeight;
        // Example with a 900 by 1350 px box. A 300x900 bitmap gives scaleWidth 3.0 and scaleHeight
        // 1.5, so this branch yields 450x1350. A 600x600 bitmap gives 1.5 and 2.25, so the else
        // branch yields 900x900. The int casts truncate, so the scaled side can come out a pixel
        // short.
        if(scaleWidth>scaleHeight){
            resWidth=(int) (scaleHeight*bitmapWidth);
            resHeight=maxHeight;
        }else{
            resWidth=maxWidth;
            resHeight=(int) (scaleWidth*bitmapHeight);
        }
        return new int[]{resWidth,resHeight};
    }

    /**
     * Each of the four report buttons dismisses, shows the same success toast and sends comicId
     * with its own code through ScoreManager.sendStringIntB: seqing 1, fandong 2, chaoxi 3, qita
     * 0. The toast comes before the send call, so it shows whatever the send does. Cancel only
     * dismisses.
     */
    @NotNull
    public static Dialog showReportDialog(@NotNull final Context context, final String comicId) {
        View view = LayoutInflater.from(context).inflate(R.layout.ed, null, false);
        final Dialog dialog = wrapInDialog(context, view);

        view.findViewById(R.id.seqing).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ToastUtil.showResourceToast(context, R.string.toast_report_illegal_success);
                ScoreManager.getInstance().sendStringIntB(comicId, 1);
            }
        });

        view.findViewById(R.id.fandong).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ToastUtil.showResourceToast(context, R.string.toast_report_illegal_success);
                ScoreManager.getInstance().sendStringIntB(comicId, 2);
            }
        });

        view.findViewById(R.id.chaoxi).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ToastUtil.showResourceToast(context, R.string.toast_report_illegal_success);
                ScoreManager.getInstance().sendStringIntB(comicId, 3);
            }
        });

        view.findViewById(R.id.qita).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ToastUtil.showResourceToast(context, R.string.toast_report_illegal_success);
                ScoreManager.getInstance().sendStringIntB(comicId, 0);
            }
        });

        //点击取消按钮dismiss对话框
        view.findViewById(R.id.cancel).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Reports the tapped choice as index 0 or 1 through an OnMultiChoiceClickListener, always with
     * isChecked true, after dismissing. The listener type serves only to carry the index.
     */
    @NotNull
    public static Dialog showTwoChoiceDialog(@NotNull Context context, String choice1, String choice2, @Nullable DialogInterface.OnMultiChoiceClickListener l) {
        View view = LayoutInflater.from(context).inflate(R.layout.dn, null, false);
        ((TextView) view.findViewById(R.id.choice1)).setText(choice1);
        ((TextView) view.findViewById(R.id.choice2)).setText(choice2);
        Dialog dialog = wrapInDialog(context, view);
        //点击不同的按钮关闭对话框
        view.findViewById(R.id.choice1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (l != null) {
                    l.onClick(dialog, 0, true);
                }
            }
        });
        view.findViewById(R.id.choice2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (l != null) {
                    l.onClick(dialog, 1, true);
                }
            }
        });
        return dialog;
    }

    /**
     * defaultChoice 0 or 1 pre-checks that radio; any other value leaves both unchecked.
     */
    @NotNull
    public static Dialog showRadioChoiceDialog(@NotNull Context context, String title, String choice1, String choice2, int defaultChoice, @Nullable DialogInterface.OnMultiChoiceClickListener l) {
        View view = LayoutInflater.from(context).inflate(R.layout.dr, null, false);
        //设置title和选项文字
        ((TextView) view.findViewById(R.id.title)).setText(title);
        RadioGroup group = (RadioGroup) view.findViewById(R.id.group);
        ((RadioButton) view.findViewById(R.id.choice1)).setText(choice1);
        ((RadioButton) view.findViewById(R.id.choice2)).setText(choice2);
        if (defaultChoice == 0) {
            group.check(R.id.choice1);
        } else if (defaultChoice == 1) {
            group.check(R.id.choice2);
        }

        // The default is checked before the listener is attached, so it fires no callback and does
        // not dismiss. The first change the user makes reports index 0 or 1 and closes the dialog.
        final Dialog dialog = wrapInDialog(context, view);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.choice1:
                        if (l != null) {
                            l.onClick(dialog, 0, true);
                        }
                        break;
                    case R.id.choice2:
                        if (l != null) {
                            l.onClick(dialog, 1, true);
                        }
                        break;
                    default:
                        break;

                }

                // Dismissal follows any checked change, including one that reaches the default
                // branch. Tapping the pre-checked radio changes nothing, so the dialog stays open.
                dialog.dismiss();
            }
        });
        return dialog;
    }


    @NotNull
    public static Dialog showRadioThreeChoiceDialog(@NotNull Context context, String title, String choice1, String choice2, String choice3, int defaultChoice, @Nullable DialogInterface.OnMultiChoiceClickListener l) {
        // Same as showRadioChoiceDialog, with a third choice reported as index 2. A defaultChoice
        // outside 0 to 2 leaves all three unchecked, and here an outside touch also closes the
        // dialog without a callback.
        View view = LayoutInflater.from(context).inflate(R.layout.ds, null, false);
        //设置title和选项文字
        ((TextView) view.findViewById(R.id.title)).setText(title);
        RadioGroup group = (RadioGroup) view.findViewById(R.id.group);
        ((RadioButton) view.findViewById(R.id.choice1)).setText(choice1);
        ((RadioButton) view.findViewById(R.id.choice2)).setText(choice2);
        ((RadioButton) view.findViewById(R.id.choice3)).setText(choice3);
        if (defaultChoice == 0) {
            group.check(R.id.choice1);
        } else if (defaultChoice == 1) {
            group.check(R.id.choice2);
        } else if (defaultChoice == 2) {
            group.check(R.id.choice3);
        }

        final Dialog dialog = wrapInDialog(context, view);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.choice1:
                        if (l != null) {
                            l.onClick(dialog, 0, true);
                        }
                        break;
                    case R.id.choice2:
                        if (l != null) {
                            l.onClick(dialog, 1, true);
                        }
                        break;
                    case R.id.choice3:
                        if (l != null) {
                            l.onClick(dialog, 2, true);
                        }
                        break;
                    default:
                        break;

                }

                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }


    /**
     * Unlike the other methods, builds a platform AlertDialog around R.layout.dw. It sets no text
     * and no listeners and does not show the dialog, so the caller fills in and wires the content.
     */
    public static AlertDialog createAlertDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dw, null);
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setView(view).create();
        return alertDialog;
    }

    /**
     * 创建正方形的dialog
     */
    @NotNull
    public static Dialog createSquareDialog(@NotNull Context context) {
        // Uses the same style as wrapInDialog but sets the content by layout id. The window is
        // then forced to a square of R.dimen.iw pixels per side; getDimensionPixelSize rounds that
        // dimension to whole pixels.
        Dialog d = new Dialog(context, R.style.mv);
        d.setContentView(R.layout.ea);
        int dialogSize = context.getResources().getDimensionPixelSize(R.dimen.iw);
        d.getWindow().setLayout(dialogSize, dialogSize);
        return d;
    }

    /**
     * Each choice is a row holding a label and a radio, and a tap on either the row or the radio
     * picks it. Only a newly checked radio reaches l, as index 0 or 1 with isChecked true.
     */
    @NotNull
    public static Dialog showRadioPairDialog(@NotNull Context context, String title, String choice1, String choice2, int defaultChoice, @Nullable final DialogInterface.OnMultiChoiceClickListener l) {
        View view = LayoutInflater.from(context).inflate(R.layout.jt, null, false);
        ((TextView) view.findViewById(R.id.title)).setText(title);

        View choice1View = view.findViewById(R.id.choice1);
        View choice2View = view.findViewById(R.id.choice2);
        TextView choice1TV = (TextView) choice1View.findViewById(R.id.choice1_tv);
        TextView choice2TV = (TextView) choice2View.findViewById(R.id.choice2_tv);
        choice1TV.setText(choice1);
        choice2TV.setText(choice2);

        final RadioButton radio1 = (RadioButton) choice1View.findViewById(R.id.choice1_radio);
        final RadioButton radio2 = (RadioButton) choice2View.findViewById(R.id.choice2_radio);
        final RadioButton[] radios = {radio1, radio2};
        // defaultChoice indexes radios directly, so it must be 0 or 1 or the array access throws.
        // It is applied before any listener is attached, so it fires no callback.
        radios[defaultChoice].setChecked(true);

        final Dialog dialog = wrapInDialog(context, view);
        // 单击整个选项都触发选择
        //点击不同的按钮关闭对话框
        View.OnClickListener choiceClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row tap checks its own radio and unchecks the other. If that radio was not
                // checked, the change fires radioChecked, which calls l and dismisses. If it was
                // already checked, no change fires, so l is not called and only the dismiss below
                // runs.
                int which = 0;
                switch (v.getId()) {
                    case R.id.choice1:
                        which = 0;
                        break;
                    case R.id.choice2:
                        which = 1;
                        break;
                }

                radios[which].setChecked(true);
                // which is 0 or 1, so 1 - which always names the other radio. Unchecking it fires
                // radioChecked with false, which returns early.
                radios[1 - which].setChecked(false);
                dialog.dismiss();
            }
        };
        choice1View.setOnClickListener(choiceClickListener);
        choice2View.setOnClickListener(choiceClickListener);

        CompoundButton.OnCheckedChangeListener radioChecked = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(@NotNull CompoundButton buttonView, boolean isChecked) {
                // Unchecked events are ignored, so each switch reports only the radio that became
                // checked, and only once.
                if (!isChecked) {
                    return;
                }

                int which = 0;
                switch (buttonView.getId()) {
                    case R.id.choice1_radio:
                        which = 0;
                        break;
                    case R.id.choice2_radio:
                        which = 1;
                        break;
                }

                if (l != null) {
                    l.onClick(dialog, which, true);
                }

                // On a row tap, dismiss can run twice: here and again in choiceClickListener. A
                // second dismiss on a dialog that is no longer showing does nothing.
                dialog.dismiss();
            }
        };

        radio1.setOnCheckedChangeListener(radioChecked);
        radio2.setOnCheckedChangeListener(radioChecked);
        return dialog;
    }


    /**
     * Both rows use the same child ids, so each radio, label and tip is found inside its own row
     * through quality_select_bn, quality_tv and quality_tip_tv. ecsQuality 0 pre-checks the clear
     * row and any other value the HD row.
     */
    @NotNull
    public static Dialog showQualitySelectDialog(@NotNull Context context, String clearDef, String hdDef, @Nullable final View.OnClickListener onClickListener, int ecsQuality) {
        View view = LayoutInflater.from(context).inflate(R.layout.bx, null);
        final Dialog dialog = wrapInDialog(context, view);

        final CheckBox rememberCB = (CheckBox) view.findViewById(R.id.remember);

        final View clearLayout = (View) view.findViewById(R.id.quality_normal_layout);
        final View hdLayout = (View) view.findViewById(R.id.quality_hd_layout);
        final RadioButton clearRB = (RadioButton) clearLayout.findViewById(R.id.quality_select_bn);
        final RadioButton hdRB = (RadioButton) hdLayout.findViewById(R.id.quality_select_bn);

        if (ecsQuality == 0) {
            clearRB.setChecked(true);
        } else {
            hdRB.setChecked(true);
        }
        TextView clearTV = (TextView) clearLayout.findViewById(R.id.quality_tv);
        TextView hdTV = (TextView) hdLayout.findViewById(R.id.quality_tv);
        clearTV.setText(clearDef);
        TextView clearTips = (TextView) clearLayout.findViewById(R.id.quality_tip_tv);
        TextView hdTips = (TextView) hdLayout.findViewById(R.id.quality_tip_tv);
        // The tips come from fixed string resources, while the labels come from the clearDef and
        // hdDef arguments.
        clearTips.setText(R.string.download_quality_clear_tip);
        hdTV.setText(hdDef);
        hdTips.setText(R.string.download_quality_hd_tip);

        TextView sureTV = (TextView) view.findViewById(R.id.sure);

        // One listener serves both rows and the sure button, which it tells apart by view id. A
        // row tap only moves the check; only sure closes the dialog.
        View.OnClickListener clickListener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.quality_normal_layout:
                        clearRB.setChecked(true);
                        hdRB.setChecked(false);
                        break;
                    case R.id.quality_hd_layout:
                        clearRB.setChecked(false);
                        hdRB.setChecked(true);
                        break;
                    case R.id.sure:
                        dialog.dismiss();
                        // The HD radio alone decides the result. The radios keep their state after
                        // dismiss, so reading them afterwards is still valid.
                        boolean isHeight = hdRB.isChecked();
                        // The choice is saved only when the remember box is ticked.
                        // Analytics.resetAll receives its fixed key, CacheStore.setIntAndFlag
                        // receives 1 for HD or 0 for clear, and a ComicSettingEvent with null and
                        // 0 is posted on EventBus.
                        if (rememberCB.isChecked()) {
                            Analytics.resetAll("b3-19");
                            if (isHeight) {
                                CacheStore.setIntAndFlag(1);
                            } else {
                                CacheStore.setIntAndFlag(0);
                            }
                            EventBus.getInstance().post(new ComicSettingEvent(null, 0));
                        }
                        // The caller learns the choice from the row view passed in, hdLayout or
                        // clearLayout, which it can compare by identity or by id. The choice is
                        // reported even when remember is not ticked.
                        if (onClickListener != null) {
                            onClickListener.onClick(isHeight ? hdLayout : clearLayout);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // Keeps the two radios exclusive by hand: checking one unchecks the other. The nested
        // setChecked(false) fires this listener again with isChecked false, which does nothing, so
        // the calls do not loop.
        CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (buttonView == hdRB) {
                        clearRB.setChecked(false);
                    } else {
                        hdRB.setChecked(false);
                    }
                }
            }
        };

        clearLayout.setOnClickListener(clickListener);
        hdLayout.setOnClickListener(clickListener);
        sureTV.setOnClickListener(clickListener);
        // These listeners are attached after the initial check, which sets exactly one radio, so
        // the starting state needs no pass to enforce exclusivity.
        hdRB.setOnCheckedChangeListener(checkChangeListener);
        clearRB.setOnCheckedChangeListener(checkChangeListener);

        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Like showTwoChoiceDialog, but the choices are drawable resources. Each image tap dismisses
     * and then reports index 0 or 1 with isChecked true.
     */
    @NotNull
    public static Dialog showImagePairChoiceDialog(@NotNull Context context, int drawable1, int drawable2,
                                                       @Nullable DialogInterface.OnMultiChoiceClickListener l) {
        View view = LayoutInflater.from(context).inflate(R.layout.dm, null, false);
        ((ImageView) view.findViewById(R.id.choice1)).setImageResource(drawable1);
        ((ImageView) view.findViewById(R.id.choice2)).setImageResource(drawable2);
        final Dialog dialog = wrapInDialog(context, view);
        //点击不同的按钮关闭对话框
        view.findViewById(R.id.choice1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (l != null) {
                    l.onClick(dialog, 0, true);
                }
            }
        });
        view.findViewById(R.id.choice2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (l != null) {
                    l.onClick(dialog, 1, true);
                }
            }
        });
        return dialog;
    }


    /**
     * 仅显示一个背景提示，不可取消
     */
    @NotNull
    public static Dialog showNonCancelableDialog(@NotNull Context context, DialogInterface.OnDismissListener dismissListener) {
        // setCancelable(false) blocks both the back key and outside touches, so the dialog closes
        // only when code calls dismiss on the returned object, after which dismissListener runs.
        // The dialog is shown here, unlike most methods.
        View view = LayoutInflater.from(context).inflate(R.layout.eg, null);
        final Dialog dialog = wrapInDialog(context, view);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
        return dialog;
    }

    /**
     * 显示奖励弹窗，1.5秒后淡出关闭
     */
    public static void showRewardAnimation(@NotNull Context context, final int watchTime, final String nickName, @Nullable final Animation.AnimationListener animationListener) {
        // Builds a reward message, shows it at once, and fades it out on its own. The caller is
        // told when it ends through animationListener, not through a returned dialog.
        final View view = LayoutInflater.from(context).inflate(R.layout.mt, null, false);
        final TextView reward_des = (TextView) view.findViewById(R.id.des_tv);
        final ImageView bgiv = (ImageView) view.findViewById(R.id.reward_img);
        // A null or empty nickName falls back to a default string. The message is the format
        // string R.string.comic_worship_success_tip filled with the name and watchTime.
        final String name = TextUtils.isEmpty(nickName) ? context.getString(R.string.comic_fan_first_default_title) : nickName;
        String rewardStr = context.getString(R.string.comic_worship_success_tip, name, watchTime);
        // Colours the message from its first run of digits to the end. For a hypothetical message
        // "Got 30 more minutes", the span starts at "30" and covers "30 more minutes". If the
        // message has no digits, it stays uncoloured.
        Pattern p = Pattern.compile("\\d+");
        Matcher m = p.matcher(rewardStr);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(rewardStr);
        if (m.find()) {
            int start = rewardStr.indexOf(m.group());
            if (start > -1) {
                stringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.tx_color_ffe100)),
                        start, rewardStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        reward_des.setText(stringBuilder);

        // If the layout's image drawable is an AnimationDrawable, it is started so it plays while
        // the dialog is up; other drawables are left as they are.
        final Drawable drawable = bgiv.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }

        final Dialog dialog = wrapInDialog(context, view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Fades from fully opaque to transparent over 500 ms. The end of the fade dismisses the
        // dialog, and the dismiss listener is what informs the caller.
        final AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Start and repeat events are passed through to the caller's listener unchanged.
                if (animationListener != null) {
                    animationListener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The caller's onAnimationEnd is not called here. The dismiss listener below calls
                // it once for every way the dialog closes.
                dialog.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (animationListener != null) {
                    animationListener.onAnimationRepeat(animation);
                }
            }
        });
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                view.startAnimation(animation);
            }
        };
        // The fade starts 1500 ms after this call, so an untouched dialog closes about 2000 ms
        // after it is shown.
        view.postDelayed(runnable, 1500);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // On an early close, a running fade is cancelled and the pending start is removed,
                // so the fade never begins after the dialog has closed. The caller then gets
                // onAnimationEnd with a null Animation, so its listener must accept null.
                if (view.getAnimation() != null && !view.getAnimation().hasEnded()) {
                    view.getAnimation().cancel();
                    view.clearAnimation();
                }
                view.removeCallbacks(runnable);
                if (animationListener != null) {
                    animationListener.onAnimationEnd(null);
                }
            }
        });
        // The dialog is shown here and nothing is returned, so only the user can close it before
        // the fade does.
        dialog.show();
    }

    /**
     * 针对章节进行举报
     */
    @NotNull
    public static Dialog showReportInfoDialog(@NotNull final Context context, @NotNull final ComicChapter chapter) {
        // Same layout and codes as showReportDialog, but each report sends the chapter's comic id,
        // chapter id and title with the code through ScoreManager.sendStringStringStringInt. The
        // getters are called when a button is tapped, so chapter is read at that moment, not when
        // the dialog is built.
        View view = LayoutInflater.from(context).inflate(R.layout.ed, null, false);
        final Dialog dialog = wrapInDialog(context, view);

        view.findViewById(R.id.seqing).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ToastUtil.showResourceToast(context, R.string.toast_report_illegal_success);
                ScoreManager.getInstance().sendStringStringStringInt(chapter.getComicId(), chapter.getChapterId(), chapter.getChapterTitle(), 1);
            }
        });

        view.findViewById(R.id.fandong).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ToastUtil.showResourceToast(context, R.string.toast_report_illegal_success);
                ScoreManager.getInstance().sendStringStringStringInt(chapter.getComicId(), chapter.getChapterId(), chapter.getChapterTitle(), 2);
            }
        });

        view.findViewById(R.id.chaoxi).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ToastUtil.showResourceToast(context, R.string.toast_report_illegal_success);
                ScoreManager.getInstance().sendStringStringStringInt(chapter.getComicId(), chapter.getChapterId(), chapter.getChapterTitle(), 3);
            }
        });

        view.findViewById(R.id.qita).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ToastUtil.showResourceToast(context, R.string.toast_report_illegal_success);
                ScoreManager.getInstance().sendStringStringStringInt(chapter.getComicId(), chapter.getChapterId(), chapter.getChapterTitle(), 0);
            }
        });

        //点击取消按钮dismiss对话框
        view.findViewById(R.id.cancel).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    @NotNull
    public static Dialog showLoadingDialog(@NotNull Context context) {
        // The stop button calls cancel, not dismiss. An OnCancelListener the caller sets on the
        // returned dialog therefore runs for the stop button as well as the back key, followed by
        // any dismiss listener.
        View view = LayoutInflater.from(context).inflate(R.layout.eb, null, false);
        final Dialog dialog = wrapInDialog(context, view);
        dialog.setCancelable(true);

        view.findViewById(R.id.stop).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        return dialog;
    }

    /**
     * 从底部显示占满屏幕宽度的dialog
     */
    @NotNull
    public static Dialog showFullWidthDialog(@NotNull Activity activity, @NotNull View view) {
        // Takes an Activity because the width comes from that activity's default display. It uses
        // its own style and sets the content view without LayoutParams, unlike wrapInDialog.
        Dialog dialog = new Dialog(activity, R.style.n6);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        //获得dialog的window窗口
        Window window = dialog.getWindow();
        //设置window宽度为全屏
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is the display's width in pixels as read at this moment, written into the
        // window attributes before the dialog is shown.
        params.width = activity.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(params);
        //设置窗口显示位置
        window.setGravity(Gravity.BOTTOM);
        return dialog;
    }

    /**
     * 标题为单纯的资源文件.
     *
     * @param context   上下文
     * @param title     标题文字资源ID
     * @param clicker   OK 点击回调
     */
    @NotNull
    public static Dialog showTitleResDialog(@NotNull Context context, int title, @Nullable DialogInterface.OnClickListener clicker) {
        // Like showResConfirmDialog but with its own layout: only confirm is wired, and it
        // dismisses before reporting BUTTON_POSITIVE. The title must be a string resource id.
        View view = LayoutInflater.from(context).inflate(R.layout.dq, null, false);
        ( (TextView) view.findViewById(R.id.title)).setText(title);

        Dialog dialog = wrapInDialog(context, view);
        //点击确定按钮dismiss对话框
        view.findViewById(R.id.confirm).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (clicker != null) {
                    clicker.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });

        return dialog;
    }

    /**
     * 确认/取消双按钮弹窗
     *
     * @param context 上下文
     * @param clicker 点击回调
     */
    @NotNull
    public static Dialog showConfirmCancelDialog(@NotNull Context context, @Nullable DialogInterface.OnClickListener clicker) {
        // No text is set, so the layout supplies the message and both labels. The two buttons
        // dismiss and then report BUTTON_POSITIVE or BUTTON_NEGATIVE, and an outside touch closes
        // the dialog without a callback.
        View view = LayoutInflater.from(context).inflate(R.layout.dp, null, false);
        Dialog dialog = wrapInDialog(context, view);
        //点击确定按钮dismiss对话框
        view.findViewById(R.id.confirm).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (clicker != null) {
                    clicker.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        //点击取消按钮dismiss对话框
        view.findViewById(R.id.cancel).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (clicker != null) {
                    clicker.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * 继续阅读弹框，关闭时记录标记
     */
    @NotNull
    public static Dialog showContinueReadDialog(@NotNull Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.e3, null, false);
        Dialog dialog = wrapInDialog(activity, view);
        // The flag is set on every dismissal, whether from the continue_read button or from a
        // back-key cancel, because cancelling also dismisses.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CacheStore.setFlag54True();
            }
        });
        view.findViewById(R.id.continue_read).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * The content text comes from R.string.info_first_subscribe_push_toggle. The only button
     * dismisses without a callback, so a caller that needs to know about the close must add its
     * own dismiss listener.
     */
    public static Dialog showPushToggleDialog(@NotNull Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dz, null, false);
        Dialog dialog = wrapInDialog(context, view);
        TextView tv_dialog_content = (TextView)view.findViewById(R.id.tv_dialog_content);
        Resources resources = context.getResources();
        String str =resources.getString(R.string.info_first_subscribe_push_toggle);
        tv_dialog_content.setText(str);
        view.findViewById(R.id.bt_dialog_alert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
