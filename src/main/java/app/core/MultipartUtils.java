/*
 * Helpers for multipart request bodies: the createBody overloads wrap a part built from text, a
 * file or bytes in ImagePartWrapper, the create methods make single form fields or file parts, and
 * Builder collects parts and produces a form-typed MultipartBody.
 */
package app.core;

import java.io.File;

public class MultipartUtils {

    public static ImagePart createBody(@NonNull String contentType, @NonNull String body) {
        // Only the createBody overloads add the ImagePartWrapper; the file-part methods below pass
        // the unwrapped ImagePart.
        return new ImagePartWrapper(ImagePart.create(MediaType.parse(contentType), body));
    }

    public static ImagePart createBody(@NonNull String contentType, @NonNull File file) {
        return new ImagePartWrapper(ImagePart.create(MediaType.parse(contentType), file));
    }

    public static ImagePart createBody(@NonNull String contentType, @NonNull byte[] content) {
        return new ImagePartWrapper(ImagePart.create(MediaType.parse(contentType), content));
    }

    public static MultipartBody.Part createFormPart(@NonNull String key, @NonNull String value) {
        return MultipartBody.Part.createFormData(key, value);
    }

    public static MultipartBody.Part createFilePart(@NonNull String contentType, @NonNull String key, File file) {
        // The file name sent with the part is file.getName(), the last segment of its path.
        return MultipartBody.Part.createFormData(key, file.getName(),
                ImagePart.create(MediaType.parse(contentType), file));
    }

    public static MultipartBody.Part createFilePart(@NonNull String contentType, String key, String fileName, @NonNull String filePath) {
        // The sent fileName is used as given and need not match the name of the file at filePath.
        return MultipartBody.Part.createFormData(key, fileName,
                ImagePart.create(MediaType.parse(contentType), new File(filePath)));
    }

    public static class Builder {
        /**
         * One MultipartBody.Builder per Builder instance, so parts accumulate in the order the add
         * methods are called.
         */
        @NonNull
        MultipartBody.Builder builder = new MultipartBody.Builder();

        @NonNull
        public Builder addPart(@NonNull MultipartBody.Part part) {
            builder.addPart(part);
            return this;
        }

        @NonNull
        public Builder addFormField(@NonNull String name, @NonNull String value) {
            builder.addFormDataPart(name, value);
            return this;
        }

        @NonNull
        public Builder addFile(@NonNull String contentType, @NonNull String key, @NonNull File file) {
            builder.addFormDataPart(key, file.getName(), ImagePart.create(MediaType.parse(contentType), file));
            return this;
        }

        @NonNull
        public Builder addFile(@NonNull String contentType, @NonNull String key, String fileName, @NonNull String filePath) {
            builder.addFormDataPart(key, fileName, ImagePart.create(MediaType.parse(contentType), new File(filePath)));
            return this;
        }

        @NonNull
        public MultipartBody build() {
            // The form type is set at build time, so the body is always form-typed no matter when
            // build is called relative to the adds.
            builder.setType(MultipartBody.FORM);
            return builder.build();
        }
    }
}
