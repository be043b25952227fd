package app.core;

import java.util.List;

/**
 * The find screen's categories as the server sends them.
 */
public class CategoryResponse {
    public List<SectionConfig> category;
}
