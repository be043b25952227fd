package app.core;

interface ContentModel {
    @Nullable
    Content resolve(DrawingContext drawable, BaseLayer2 layer);
}
