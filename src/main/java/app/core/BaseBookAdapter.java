/*
 * Abstract RecyclerView adapter that turns clicks on item views into ItemClickListener callbacks.
 * Subclasses attach clickListener to their item views and supply the row title and an extra
 * string. Clicks are ignored while no listener has been set.
 */
package app.core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseBookAdapter extends RecyclerView.Adapter {
    public static final String valueOne = ByteStringDecoder.decode(new byte[] {});
    public static final String valueTwo = ByteStringDecoder.decode(new byte[] {});
    public static final String valueThree = ByteStringDecoder.decode(new byte[] {});
    protected ItemClickListener listener;
    @NonNull
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(@NonNull View view) {
            if(listener != null) {
                // The view's tag must hold the row position as an Integer: any other tag makes
                // this cast throw, and a null tag fails on unboxing.
                int i = (int) view.getTag();
                BaseBookAdapter.this.listener.onItemClick(i, getTitleAt(i), getExtra());
            }
        }
    };

    protected abstract String getExtra();

    protected abstract String getTitleAt(int position);

    public interface ItemClickListener {
        void onItemClick(int position, String title, String extra);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
