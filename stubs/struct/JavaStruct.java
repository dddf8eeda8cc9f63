// Stand-in for the JavaStruct library's packer: writes the @StructField fields of a @StructClass object in
// their order, in the given byte order (byte/boolean 1 byte, short/char 2, int/float 4, long/double 8,
// arrays element by element with no length, nested @StructClass objects in place).
package struct;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class JavaStruct {
    public static byte[] pack(Object object, ByteOrder order) throws StructException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        packStruct(object, order, out);
        return out.toByteArray();
    }

    private static void packStruct(Object object, ByteOrder order, ByteArrayOutputStream out) throws StructException {
        Class<?> type = object.getClass();
        if (!type.isAnnotationPresent(StructClass.class)) {
            throw new StructException(type.getName() + " is not a @StructClass");
        }
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(StructField.class)) {
                fields.add(field);
            }
        }
        fields.sort(Comparator.comparingInt(f -> f.getAnnotation(StructField.class).order()));
        for (int i = 1; i < fields.size(); i++) {
            if (fields.get(i).getAnnotation(StructField.class).order() == fields.get(i - 1).getAnnotation(StructField.class).order()) {
                throw new StructException("two fields of " + type.getName() + " have the same order");
            }
        }
        for (Field field : fields) {
            field.setAccessible(true);
            Object value;
            try {
                value = field.get(object);
            } catch (IllegalAccessException e) {
                throw new StructException("cannot read " + field, e);
            }
            if (value == null) {
                throw new StructException(field + " is null");
            }
            packValue(value, order, out);
        }
    }

    private static void packValue(Object value, ByteOrder order, ByteArrayOutputStream out) throws StructException {
        if (value.getClass().isArray()) {
            for (int i = 0, n = Array.getLength(value); i < n; i++) {
                Object element = Array.get(value, i);
                if (element == null) {
                    throw new StructException("null array element");
                }
                packValue(element, order, out);
            }
        } else if (value instanceof Byte) {
            out.write((Byte) value);
        } else if (value instanceof Boolean) {
            out.write((Boolean) value ? 1 : 0);
        } else if (value instanceof Short) {
            out.writeBytes(ByteBuffer.allocate(2).order(order).putShort((Short) value).array());
        } else if (value instanceof Character) {
            out.writeBytes(ByteBuffer.allocate(2).order(order).putChar((Character) value).array());
        } else if (value instanceof Integer) {
            out.writeBytes(ByteBuffer.allocate(4).order(order).putInt((Integer) value).array());
        } else if (value instanceof Float) {
            out.writeBytes(ByteBuffer.allocate(4).order(order).putFloat((Float) value).array());
        } else if (value instanceof Long) {
            out.writeBytes(ByteBuffer.allocate(8).order(order).putLong((Long) value).array());
        } else if (value instanceof Double) {
            out.writeBytes(ByteBuffer.allocate(8).order(order).putDouble((Double) value).array());
        } else {
            packStruct(value, order, out);
        }
    }
}
