/*
 * A comment input bar with a text field, an album button for attaching one picture, and a send
 * button. Send is enabled only while there is non-blank text or an attached picture path. A tap on
 * send hands the text, an ItemState of the picture's path and size, or both to the
 * OperationListener. Tapping the album button posts a PickPicEvent when no preview is loaded, or
 * asks the listener to remove the picture. setThumbnail and clearThumbnail keep the preview, path
 * and button state consistent.
 */
package com.netease.cartoonreader.view;

import com.netease.d.bitmap.BitmapUtils2;
import app.core.CacheFiles;
import app.core.EventBus;
import app.core.ItemState;
import app.core.NonNull;
import app.core.Nullable;
import app.core.ToastUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valtazo.util.PickPicEvent;
import com.netease.cartoonreader.R;

public class TopicDRInputLayout extends RelativeLayout implements View.OnClickListener
{
    // 视图
    private ImageView albumView;
    private EditText inputEdit;
    private Button sendButton;

    /**
     * A preview decoded at about 25 dp. It is null when no picture is attached or when decoding
     * was skipped or failed.
     */
    @Nullable
    private Bitmap thumbnail;
    @Nullable
    private String picPath;

    /**
     * Pixel size read from the file's bounds in setThumbnail; it is sent inside ItemState.
     */
    private int imageHeight;
    private int imageWidth;

    // 上下文
    private Context context;

    private OperationListener operationListener;

    public TopicDRInputLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context=context;
    }

    @Override
    protected void onFinishInflate()
    {
        // Send starts disabled until text or a picture arrives.
        super.onFinishInflate();

        albumView = (ImageView) findViewById(R.id.input_album);
        inputEdit = (EditText) findViewById(R.id.comment_edit);
        sendButton = (Button) findViewById(R.id.comment_send);

        inputEdit.addTextChangedListener(textWatcher);

        albumView.setOnClickListener(this);
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(@NonNull View v)
    {
        switch (v.getId())
        {
            case R.id.comment_send:
                // Raw text is not trimmed here, so whitespace-only text still passes. The missing
                // part goes to onSend as null, and nothing happens without a listener.
                if(TextUtils.isEmpty(inputEdit.getText().toString())&&TextUtils.isEmpty(picPath))
                    return;
                if (operationListener != null)
                {
                    if(TextUtils.isEmpty(picPath)){
                        operationListener.onSend(inputEdit.getText().toString(),null);
                        return;
                    }
                    if(TextUtils.isEmpty(inputEdit.getText().toString())){
                        operationListener.onSend(null, new ItemState(picPath,imageWidth,imageHeight));
                        return;
                    }
                    operationListener.onSend(inputEdit.getText().toString(),new ItemState(picPath,imageWidth,imageHeight));
                }
                break;
            case R.id.input_album:
                // The album button's action depends on the preview, not the path. If a path was
                // stored but no preview decoded, the tap posts another pick request.
                if(thumbnail==null)
                    EventBus.getInstance().post(new PickPicEvent());
                else if(operationListener !=null)
                {
                    operationListener.onRemovePic();
                }
                break;
        }
    }

    @NonNull
    private TextWatcher textWatcher =new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            if(TextUtils.isEmpty(s.toString().trim())&&TextUtils.isEmpty(picPath))
                sendButton.setEnabled(false);
            else
                sendButton.setEnabled(true);

        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    };

    public void setInputText(@NonNull String text)
    {
        // Empty text is ignored, so this can't clear the field; otherwise the cursor moves to the
        // end.
        if(!TextUtils.isEmpty(text))
        {
            inputEdit.setText(text);
            inputEdit.setSelection(text.length());
        }
    }

    public void setInputHint(String text)
    {
        if(!TextUtils.isEmpty(text))
        {
            inputEdit.setHint(text);
        }
    }

    public EditText getInputEdit()
    {
        return inputEdit;
    }

    @NonNull
    public String getInputDraft()
    {
        // Trimmed, unlike the text that onSend receives.
        return inputEdit.getText().toString().trim();
    }
    @Nullable
    public String getCurPicPath()
    {
        return picPath;
    }
    public void setSendEnable(boolean enable)
    {
        sendButton.setEnabled(enable);
    }

    public void clearInput()
    {
        // Setting empty text also fires the watcher; send is then disabled outright along with the
        // picture state.
        inputEdit.setText("");
        albumView.setImageBitmap(null);
        albumView.setImageResource(R.drawable.gg);
        if(thumbnail!=null)
        {
            thumbnail=null;
        }
        picPath=null;
        sendButton.setEnabled(false);
    }

    public void clearThumbnail()
    {
        albumView.setImageBitmap(null);
        albumView.setImageResource(R.drawable.gg);
        if(thumbnail!=null)
        {
            thumbnail=null;
        }
        picPath=null;
        // Keeps the text, and re-enables send if any untrimmed text remains.
        if(TextUtils.isEmpty(inputEdit.getText().toString()))
            sendButton.setEnabled(false);
        else
            sendButton.setEnabled(true);
    }

    public void hideAlbum()
    {
        albumView.setVisibility(GONE);
    }

    public void showAlbum()
    {
        albumView.setVisibility(VISIBLE);
    }
    public void setThumbnail(String path)
    {
        if(TextUtils.isEmpty(path))
            return;
        // Send is enabled and the path stored before the size check. The bounds-only decode reads
        // the width and height without loading pixels.
        sendButton.setEnabled(true);
        picPath=path;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        imageWidth=options.outWidth;
        imageHeight=options.outHeight;
        // Over 4500 px tall, a toast is shown and the preview step is skipped.
        if(options.outHeight>4500){
            ToastUtil.showResourceToast(getContext(), R.string.toast_image_too_large);
            return;
        }
        thumbnail=BitmapUtils2.decodeFileSampled(picPath, CacheFiles.dpToPx(context,25.0F), CacheFiles.dpToPx(context,25.0F));
        if(thumbnail!=null)
        albumView.setImageBitmap(thumbnail);
    }
    @Override
    protected void onDetachedFromWindow()
    {
        // On detach the preview and path are dropped, but the text stays in the field.
        super.onDetachedFromWindow();
        if(thumbnail!=null)
        {
            thumbnail=null;
        }
        picPath=null;
    }


    public interface OperationListener
    {
        /**
         * Either argument is null when that part is absent; both are never null together.
         */
        void onSend(String comment, ItemState itemState);

        void onRemovePic();
    }

    public void setOperationListener(OperationListener operationListener)
    {
        this.operationListener = operationListener;
    }
}
