/*
 * Shows local pictures as square thumbnails in a RecyclerView and lets the user tick them, with
 * selectedPaths holding the ticked URLs. Each view holder binds from selectedPaths so recycled
 * rows show the right state, and thumbnails load through ImageLoader3 with the adapter as the
 * bitmap callback. Ticking or unticking posts a LocalPicSelectEvent through ObjectRegistry, while
 * setLimits and updateRemaining set how many more can be ticked. Item clicks go to an optional
 * listener.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valtazo.util.LocalPicSelectEvent;
import com.netease.cartoonreader.R;

import java.util.ArrayList;
import java.util.List;

public class LocalPicAdapter extends RecyclerView.Adapter implements ImageBitmapListener {
  private Context context;
  private List<ResourceInfo> items;
  private @Nullable2 LayoutInflater inflater;
  private int thumbSize;
  private int maxCount = 12;//最大可选择的数量 上限为12张
  /**
   * Starts at 0 until setLimits or updateRemaining runs, and in that state the first tick is
   * refused because a size of 0 equals the limit.
   */
  private int selectLimit;//还可以选择的图片数量
  private ArrayList<String> selectedPaths;
  private RelativeLayout.LayoutParams thumbParams;
  private OnItemClickListener listener;

  public LocalPicAdapter(Context context, List<ResourceInfo> items) {
    this.context = context;
    this.items = items;
    inflater = (LayoutInflater) context.getSystemService(ByteStringDecoder.decode(new byte[]{}));
    // Sizes four columns with three gaps of dimension mf, using integer division; for example a
    // width of 1080 and a gap of 12 gives (1080 - 36) / 4 = 261 pixels.
    thumbSize = (context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDimensionPixelSize(R.dimen.mf) * 3) / 4;
    thumbParams = new RelativeLayout.LayoutParams(thumbSize, thumbSize);
    selectedPaths = new ArrayList<>();
  }

  @NotNull @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new PicViewHolder(inflater.inflate(R.layout.h8, null));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ((PicViewHolder) holder).bind(items.get(position));
  }

  @Override
  public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  @Override public void onBitmapLoaded(@NotNull ImageView imageview, @Nullable2 Bitmap bitmap) {
    // A null bitmap leaves the placeholder in place.
    if (bitmap != null) {
      imageview.setImageBitmap(bitmap);
    }
  }

  class PicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView thumbnail;
    private View shadow;
    private ResourceInfo item;
    private CheckBox checkBox;

    public PicViewHolder(@NotNull View itemView) {
      super(itemView);
      thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
      shadow = itemView.findViewById(R.id.shadow);
      checkBox = (CheckBox) itemView.findViewById(R.id.check);
      itemView.setOnClickListener(this);
      checkBox.setOnClickListener(this);
    }

    public void bind(@NotNull ResourceInfo info) {
      this.item = info;
      // Selection is read from selectedPaths on every bind because holders are recycled across
      // items.
      boolean isSelect =  selectedPaths.contains(info.url);
      checkBox.setChecked(isSelect);
      if(isSelect){
        shadow.setVisibility(View.VISIBLE);
        shadow.setLayoutParams(thumbParams);
      }else{
        shadow.setVisibility(View.GONE);
      }
      thumbnail.setLayoutParams(thumbParams);
      // The placeholder is set before the asynchronous load, so a recycled holder does not show
      // the previous item's picture in the meantime.
      thumbnail.setImageResource(R.drawable.a41);

      ImageLoader3.getInstance().loadImage(info.url, thumbnail, thumbSize, ImageLoadType.LOCAL, LocalPicAdapter.this);
    }

    @Override public void onClick(@NotNull View v) {
      switch (v.getId()){
        case R.id.root:
          if(listener != null){
            listener.onItemClick(getAdapterPosition());
          }
          break;
        case R.id.check:
          // Unticking removes the URL and posts an event with selected set to false and the
          // current adapter position.
          if(selectedPaths.contains(item.url)){//已选中
            checkBox.setChecked(false);
            shadow.setVisibility(View.GONE);
            selectedPaths.remove(item.url);
            LocalPicSelectEvent event = new LocalPicSelectEvent(item.url, false, getAdapterPosition(), ImageLoadType.LOCAL);
            ObjectRegistry.getInstance().post(event);
          }else{
            // When the selected count equals selectLimit, the box is set back to unchecked and a
            // toast with maxCount is shown, and selectedPaths is left unchanged.
            if(selectedPaths.size() == selectLimit){//达到上限
              checkBox.setChecked(false);
              ToastUtils.showTextToast(context, context.getString(R.string.topic_select_local_pic_max_tip, maxCount));
            }else{
              checkBox.setChecked(true);
              shadow.setVisibility(View.VISIBLE);
              shadow.setLayoutParams(thumbParams);
              selectedPaths.add(item.url);
              LocalPicSelectEvent event = new LocalPicSelectEvent(item.url, true, getAdapterPosition(), ImageLoadType.LOCAL);
              ObjectRegistry.getInstance().post(event);
            }
          }
          break;
      }
    }
  }

  /**
   * selectCount is how many are already chosen elsewhere; for example maxCount 9 and selectCount 3
   * leave a selectLimit of 6.
   */
  public void setLimits(int maxCount, int selectCount){
    this.maxCount = maxCount;
    this.selectLimit = this.maxCount - selectCount;
  }

  public void updateRemaining(int selectCount){//更新可以选择的数量
    this.selectLimit = maxCount - selectCount;
  }

  /**
   * Returns the live list, so callers see and can change the adapter's selection.
   */
  public ArrayList<String> getSelectedPaths(){
    return selectedPaths;
  }

  /**
   * Changes the selection without posting an event or refreshing views; rows reflect the change on
   * their next bind.
   */
  public void addSelected(String uri){
    selectedPaths.add(uri);
  }

  public void removeSelected(String uri){
    selectedPaths.remove(uri);
  }

  public void setItemClickListener(OnItemClickListener listener){
    this.listener = listener;
  }

  public interface OnItemClickListener{
    void onItemClick(int position);
  }
}
