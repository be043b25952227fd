/*
 * Prints a message in a protobuf-like text format using reflection. printFields gathers the
 * class's declared no-argument getters and prints repeated fields element by element and singular
 * fields when present, then extensions and unknown fields. printField writes one indented line per
 * value and recurses into nested GeneratedMessage values with two more spaces. Field names come
 * from getter names converted to snake case.
 */
package app.core;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class TextFormatPrinter {

    private static final String LIST_SUFFIX = "List";

    private static final String OR_BUILDER_LIST_SUFFIX = "OrBuilderList";

    private static final String BYTES_SUFFIX = "Bytes";

    /**
     * Output starts with a "# " comment line, and each field then begins on its own line.
     */
    static String printToString(MessageLite message, String comment) {
        StringBuilder text = new StringBuilder();
        text.append("# ").append(comment);
        printFields(message, text, 0);
        return text.toString();
    }

    private static void printFields(MessageLite message, StringBuilder builder, int indent) {
        Map<String, Method> nameToNoArgMethod = new HashMap<String, Method>();
        Map<String, Method> nameToMethod = new HashMap<String, Method>();
        // The TreeSet keeps getter names sorted, so fields print in alphabetical getter order
        // whatever order reflection returns.
        Set<String> getters = new TreeSet<String>();
        for (Method method : message.getClass().getDeclaredMethods()) {
            // nameToMethod holds every declared method regardless of parameters, so a setter of
            // any arity satisfies the setter check below. Methods sharing a name overwrite each
            // other here.
            nameToMethod.put(method.getName(), method);
            if (method.getParameterTypes().length == 0) {
                nameToNoArgMethod.put(method.getName(), method);
                if (method.getName().startsWith("get")) {
                    getters.add(method.getName());
                }
            }
        }
        for (String getter : getters) {
            String suffix = getter.replaceFirst("get", "");
            // For repeated fields, "getTagsList" gives suffix "TagsList" and the name "tags",
            // printed once per element. OrBuilderList getters are left out.
            if (suffix.endsWith(LIST_SUFFIX) && !suffix.endsWith(OR_BUILDER_LIST_SUFFIX)) {
                String camelCase = suffix.substring(0, 1).toLowerCase()
                        + suffix.substring(1, suffix.length() - 4);
                Method listMethod = nameToNoArgMethod.get("get" + suffix);
                if (listMethod != null) {
                    printField(builder, indent, toSnakeCase(camelCase),
                            GeneratedMessage.invoke(listMethod, message, new Object[0]));
                    continue;
                }
            }
            // Skip properties without a setter and byte accessors that shadow a string getter
            if (nameToMethod.get("set" + suffix) == null
                    || suffix.endsWith(BYTES_SUFFIX)
                    && nameToNoArgMethod.containsKey("get" + suffix.substring(0, suffix.length() - 5))) {
                continue;
            }
            // Suffix "FooBar" gives the property "fooBar", printed as "foo_bar".
            final String property = suffix.substring(0, 1).toLowerCase()
                    + suffix.substring(1);
            Method getMethod = nameToNoArgMethod.get("get" + suffix);
            Method has = nameToNoArgMethod.get("has" + suffix);
            if (getMethod != null) {
                final Object value = GeneratedMessage.invoke(getMethod, message, new Object[0]);
                // When a has-method exists, its result decides. Otherwise the value prints only
                // when isDefaultValue says it is not a default.
                final boolean print = has == null
                        ? !isDefaultValue(value)
                        : ((Boolean) GeneratedMessage.invoke(has, message, new Object[0])).booleanValue();
                if (print) {
                    printField(builder, indent, toSnakeCase(property), value);
                }
            }
        }
        // Extension entries print under their descriptor name in brackets, e.g. "[my_ext]".
        if (message instanceof GeneratedMessage.ExtensionMap) {
            final GeneratedMessage.ExtensionMap extensionMap = (GeneratedMessage.ExtensionMap) message;
            for (Iterator<?> iter = extensionMap.extensions.iterator(); iter.hasNext(); ) {
                final Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iter.next();
                printField(builder, indent, "[" + ((GeneratedMessage.FieldDescriptor) entry.getKey()).getName() + "]",
                        entry.getValue());
            }
        }
        // The cast requires every message reaching this point to be a GeneratedMessage.
        GeneratedMessage generatedMessage = (GeneratedMessage) message;
        if (generatedMessage.unknownFields != null) {
            generatedMessage.unknownFields.print(builder, indent);
        }
    }

    /**
     * Types not listed here, such as Long, never count as default. A nested message counts as
     * default only if it is the very default instance, and an enum only at ordinal 0.
     */
    private static boolean isDefaultValue(Object o) {
        if (o instanceof Boolean) {
            return (Boolean) o == false;
        } else if (o instanceof Integer) {
            return (Integer) o == 0;
        } else if (o instanceof Float) {
            return (Float) o == 0.0f;
        } else if (o instanceof Double) {
            return (Double) o == 0.0;
        } else if (o instanceof String) {
            return o.equals("");
        } else if (o instanceof ByteString) {
            return o.equals(ByteString.EMPTY);
        } else if (o instanceof MessageLite) {
            return o == ((MessageLite) o).getDefaultInstance();
        } else if (o instanceof Enum<?>) {
            return ((Enum<?>) o).ordinal() == 0;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    static final void printField(StringBuilder builder, int indent,
                                 String name, Object field) {
        // Each list element is printed under the same name, so an empty list prints nothing.
        if (field instanceof List<?>) {
            List<Object> list = (List<Object>) field;
            for (Object object : list) {
                printField(builder, indent, name, object);
            }
            return;
        }
        // Name "id" with value 5 at indent 2 gives "\n  id: 5".
        builder.append('\n');
        for (int i = 0; i < indent; i++) {
            builder.append(' ');
        }
        builder.append(name);
        if (field instanceof String) {
            builder.append(": \"").append(TextEscaper.escape((String) field)).append('"');
        } else if (field instanceof ByteString) {
            builder.append(": \"").append(TextEscaper.escape((ByteString) field)).append('"');
        } else if (field instanceof GeneratedMessage) {
            builder.append(" {");
            // Nested fields indent two more spaces, and the closing brace lines up with the field
            // name.
            printFields((GeneratedMessage) field, builder, indent + 2);
            builder.append("\n");
            for (int i = 0; i < indent; i++) {
                builder.append(' ');
            }
            builder.append("}");
        } else {
            builder.append(": ").append(field.toString());
        }
    }

    /**
     * Inserts "_" before each uppercase letter and lowercases it, so "fooBarBaz" becomes
     * "foo_bar_baz". A leading uppercase letter would give a leading underscore.
     */
    private static final String toSnakeCase(String s) {
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (Character.isUpperCase(ch)) {
                output.append("_");
            }
            output.append(Character.toLowerCase(ch));
        }
        return output.toString();
    }
}
