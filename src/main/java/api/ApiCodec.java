package api;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import channels.MessageCoder;
import plugin.bridge.PluginHandler;

// Flutter's standard message codec layout: one type byte, little-endian values, doubles 8-aligned.
public final class ApiCodec implements MessageCoder {
    public final PluginHandler registrar;

    public ApiCodec(PluginHandler registrar) {
        this.registrar = registrar;
    }

    @Override
    public ByteBuffer encodeMessage(Object m) {
        if (m == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, m);
        return ByteBuffer.wrap(out.toByteArray());
    }

    @Override
    public Object decodeMessage(ByteBuffer b) {
        if (b == null) {
            return null;
        }
        b.order(ByteOrder.LITTLE_ENDIAN);
        Object value = read(b);
        if (b.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        return value;
    }

    private static void write(ByteArrayOutputStream out, Object v) {
        if (v == null) {
            out.write(0);
        } else if (v instanceof Boolean) {
            out.write((Boolean) v ? 1 : 2);
        } else if (v instanceof Integer) {
            out.write(3);
            le(out, (Integer) v, 4);
        } else if (v instanceof Long) {
            out.write(4);
            le(out, (Long) v, 8);
        } else if (v instanceof Double) {
            out.write(6);
            while (out.size() % 8 != 0) {
                out.write(0);
            }
            le(out, Double.doubleToLongBits((Double) v), 8);
        } else if (v instanceof String) {
            out.write(7);
            bytes(out, ((String) v).getBytes(StandardCharsets.UTF_8));
        } else if (v instanceof byte[]) {
            out.write(8);
            bytes(out, (byte[]) v);
        } else if (v instanceof List) {
            out.write(12);
            size(out, ((List<?>) v).size());
            for (Object o : (List<?>) v) {
                write(out, o);
            }
        } else if (v instanceof Map) {
            out.write(13);
            size(out, ((Map<?, ?>) v).size());
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                write(out, e.getKey());
                write(out, e.getValue());
            }
        } else {
            throw new IllegalArgumentException("Unsupported value: " + v);
        }
    }

    private static void le(ByteArrayOutputStream out, long v, int n) {
        for (int i = 0; i < n; i++) {
            out.write((int) (v >> (8 * i)));
        }
    }

    private static void size(ByteArrayOutputStream out, int n) {
        if (n < 254) {
            out.write(n);
        } else if (n <= 0xffff) {
            out.write(254);
            le(out, n, 2);
        } else {
            out.write(255);
            le(out, n, 4);
        }
    }

    private static void bytes(ByteArrayOutputStream out, byte[] b) {
        size(out, b.length);
        out.write(b, 0, b.length);
    }

    private static Object read(ByteBuffer b) {
        switch (b.get()) {
            case 0:
                return null;
            case 1:
                return true;
            case 2:
                return false;
            case 3:
                return b.getInt();
            case 4:
                return b.getLong();
            case 6:
                while (b.position() % 8 != 0) {
                    b.get();
                }
                return b.getDouble();
            case 7:
                return new String(bytes(b), StandardCharsets.UTF_8);
            case 8:
                return bytes(b);
            case 12: {
                int n = size(b);
                List<Object> list = new ArrayList<>(n);
                for (int i = 0; i < n; i++) {
                    list.add(read(b));
                }
                return list;
            }
            case 13: {
                int n = size(b);
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < n; i++) {
                    map.put(read(b), read(b));
                }
                return map;
            }
            default:
                throw new IllegalArgumentException("Message corrupted");
        }
    }

    private static int size(ByteBuffer b) {
        int n = b.get() & 0xff;
        if (n == 254) {
            return b.getShort() & 0xffff;
        }
        return n == 255 ? b.getInt() : n;
    }

    private static byte[] bytes(ByteBuffer b) {
        byte[] out = new byte[size(b)];
        b.get(out);
        return out;
    }
}
