package app.core;

public final class IsbnField extends CacheKey {
    private final String isbn;

    IsbnField(String isbn) {
        super(FieldType.ISBN);
        this.isbn = isbn;
    }

    public String getIsbn() {
        return isbn;
    }

    @Override
    public String getKey() {
        return isbn;
    }
}
