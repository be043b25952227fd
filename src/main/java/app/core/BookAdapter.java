/*
 * Shows a list of Book2 items with title, read progress, size and cover, and supports a selection
 * mode in which taps toggle a book's membership in selectedBooks. Each holder tags its item view
 * and continue button with itself, so click handlers read a fresh adapter position rather than the
 * position captured at bind time. Holders share the outer adapter's books, selectedBooks and
 * selectionMode, so every change to the selection calls a notify method to rebind the affected
 * rows and refresh their checkboxes.
 */
package app.core;

import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cartoonreader.R;

import java.util.ArrayList;
import java.util.List;

public class BookAdapter extends RecyclerView.Adapter {
    private List<Book2> books;
    private boolean selectionMode;
    private final int highlightColor;
    private OnBookClickListener listener;
    private List<Book2> selectedBooks;

    public BookAdapter(List<Book2> list, int highlightColor) {
        books = list;
        selectedBooks = new ArrayList<>();
        this.highlightColor = highlightColor;
    }

    public void setOnBookClickListener(OnBookClickListener onBookClickListener) {
        listener = onBookClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jb, null);
        return new BookViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BookViewHolder) holder).bind(selectionMode, books.get(position), position);
    }

    /**
     * Entering or leaving selection mode always starts from an empty selection, and every row is
     * rebound so checkboxes and continue buttons switch visibility.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        selectedBooks.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so callers see later toggles and clears.
     */
    public List<Book2> getSelectedBooks() {
        return selectedBooks;
    }

    public void toggleSelection(int pos) {
        // Toggles are ignored outside selection mode and for RecyclerView.NO_POSITION (-1).
        if (!selectionMode || pos <= -1) {
            return;
        }
        Book2 book = books.get(pos);
        // Membership is decided by List.contains, so it follows Book2's equals.
        if (selectedBooks.contains(book)) {
            selectedBooks.remove(book);
        } else {
            selectedBooks.add(book);
        }
        notifyItemChanged(pos);
    }

    @Override
    public int getItemCount() {
        return books == null ? 0 : books.size();
    }

    /**
     * Works whether or not selection mode is on.
     */
    public void selectAll() {
        selectedBooks.clear();
        selectedBooks.addAll(books);
        notifyItemRangeChanged(0, getItemCount());
    }

    public boolean isAllSelected() {
        // Compares sizes only, so an empty adapter with nothing selected counts as all selected (0
        // == 0).
        return selectedBooks.size() == getItemCount();
    }

    public void clearSelection() {
        selectedBooks.clear();
        notifyItemRangeChanged(0, getItemCount());
    }

    public interface OnBookClickListener {
        /**
         * This adapter always passes true for isTv, and isSelected is false whenever selection
         * mode is off.
         */
        void onItemClick(int position, boolean isTv, boolean isSelected);

        void onItemLongClick(int position);
    }

    class BookViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private CheckBox checkBox;
        private Button continueButton;
        private ImageView coverView;
        private TextView occupyView;
        private TextView readRecordView;
        private TextView titleView;

        public BookViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.cover);
            titleView = itemView.findViewById(R.id.title);
            readRecordView = itemView.findViewById(R.id.read_record);
            occupyView = itemView.findViewById(R.id.occupy);
            continueButton = itemView.findViewById(R.id.continue_tv);
            checkBox = itemView.findViewById(R.id.comic_check);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            continueButton.setOnClickListener(this);
        }

        /**
         * Fills every view on each bind, because recycled holders keep whatever the previous book
         * left in them.
         */
        public void bind(boolean selectionMode, @NonNull Book2 book, int position) {
            titleView.setText(book.getTitle());
            // A read index of -1 or lower means the book is unread. The index is zero-based, so
            // index 4 is shown as page 5 of getPageCount().
            boolean isRead = book.getReadIndex() > -1;
            Resources resources = titleView.getResources();
            if (isRead) {
                int pageIndex = book.getReadIndex() + 1;
                readRecordView.setText(resources.getString(R.string.native_book_read_state, pageIndex, book.getPageCount()));
            } else {
                readRecordView.setText(resources.getString(R.string.native_book_unread_state, book.getPageCount()));
            }
            String formatted = FileSizeUtil.formatSize(book.getSize());
            SpannableStringBuilder builder = new SpannableStringBuilder(resources.getString(R.string.native_book_occupy,
                    formatted));
            // Colors only the text that precedes the formatted size, so the size must sit at the
            // end of the string. For example, a 20-character string ending in the 4-character
            // "12MB" gets the span over characters 0 to 16.
            builder.setSpan(new ForegroundColorSpan(highlightColor), 0, builder.length() - formatted.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            occupyView.setText(builder);
            if (selectionMode) {
                continueButton.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(selectedBooks.contains(book));
            } else {
                // The continue button is shown only for books that have a read record.
                continueButton.setVisibility(isRead ? View.VISIBLE : View.GONE);
                checkBox.setVisibility(View.GONE);
            }
            itemView.setTag(this);
            continueButton.setTag(this);
            // Passes the cover view's current width and height as the requested image size.
            ImageLoader2.loadImageSized(coverView, book.getCover(),
                    R.drawable.s8, coverView.getWidth(), coverView.getHeight());
        }

        @Override
        public void onClick(@NonNull View view) {
            int position;
            // A tag that is not a BookViewHolder yields -1, which skips all handling below.
            if(view.getTag() instanceof BookViewHolder) {
                position = ((BookViewHolder) view.getTag()).getAdapterPosition();
            } else {
                position = -1;
            }
            int id = view.getId();
            // Only clicks on a view with id content or continue_tv are handled. Both the row and
            // its continue button toggle the selection in selection mode.
            if(id == R.id.content || id == R.id.continue_tv) {
                if(position > -1) {
                    Book2 book = books.get(position);
                    if(selectionMode) {
                        if(selectedBooks.contains(book)) {
                            selectedBooks.remove(book);
                        } else {
                            selectedBooks.add(book);
                        }
                        notifyItemChanged(position);
                    }
                    if(listener != null) {
                        listener.onItemClick(position, true, selectionMode && selectedBooks.contains(book));
                    }
                }
            }
        }

        /**
         * Consumes the long press whenever a listener is set, even when the position is invalid
         * and no callback fires.
         */
        @Override
        public boolean onLongClick(@NonNull View view) {
            if(listener != null) {
                int position;
                if(view.getTag() instanceof BookViewHolder) {
                    position = ((BookViewHolder) view.getTag()).getAdapterPosition();
                } else {
                    position = -1;
                }
                if (position > -1) {
                    listener.onItemLongClick(position);
                }
                return true;
            }
            return false;
        }
    }
}
