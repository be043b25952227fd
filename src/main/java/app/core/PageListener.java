package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * What the buy tip offers to buy at once: the chapters still to buy (items), and from the chapter
 * the tip stands for on, how many of them there are, their prices and their sum. The batch
 * discount applies from batchDiscount chapters on.
 */
public class PageListener {
    public final List<ComicChapter> items = new ArrayList<>();
    public int batchDiscount;
    public int batchCount;
    public int batchPrice;
    public boolean hasBatchDiscount;
    public final List<Integer> priceList = new ArrayList<>();

    public void setSelectedId(String chapterId) {
        batchCount = 0;
        batchPrice = 0;
        priceList.clear();
        boolean counting = false;
        for (ComicChapter item : items) {
            counting |= item.getChapterId().equals(chapterId);
            if (counting) {
                batchCount++;
                batchPrice += item.getPrice();
                priceList.add(item.getPrice());
            }
        }
        hasBatchDiscount = batchDiscount > 0 && batchCount >= batchDiscount;
    }
}
