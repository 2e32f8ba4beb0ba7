package com.brirevan.im.core.common.request;

import com.brirevan.im.core.common.anotation.CommandValue;
import com.brirevan.im.core.common.anotation.TagValue;
import com.brirevan.im.core.common.request.entity.AccountRequestEntity;
import com.brirevan.im.core.common.request.entity.AllSetRequestEntity;
import com.brirevan.im.core.common.request.entity.ClearMsgRequestEntity;
import com.brirevan.im.core.common.request.entity.EncryptSetRequestEntity;
import com.brirevan.im.core.common.request.entity.HeartbeatRequestEntity;
import com.brirevan.im.core.common.request.entity.LoginRequestEntity;
import com.brirevan.im.core.common.request.entity.MessageRequestEntity;
import com.brirevan.im.core.common.request.entity.PublicKeyRequestEntity;
import com.brirevan.im.core.common.request.entity.PushResponseAckRequestEntity;
import com.brirevan.im.core.common.request.entity.ReadAckRequestEntity;
import com.brirevan.im.core.common.request.entity.RegistRequestEntity;
import com.brirevan.im.core.common.request.entity.RequestEntity;
import com.brirevan.im.core.common.request.entity.SingleMessageRequestEntity;
import com.brirevan.im.core.common.request.entity.SyncFinishAckRequestEntity;
import com.brirevan.im.core.common.request.entity.SyncRequestEntity;
import com.brirevan.im.core.common.request.entity.SyncTriggerRequestEntity;
import com.brirevan.im.core.common.request.entity.TranspondRequestEntity;
import com.brirevan.im.core.common.request.entity.third.AliasAndTagRequestEntity;
import com.brirevan.im.core.common.request.entity.third.ThirdSyncFinAckRequestEntity;
import com.brirevan.im.core.common.request.entity.third.ThirdSyncRequestEntity;
import com.brirevan.im.core.common.request.entity.third.ThirdSyncTriggerRequestEntity;
import com.brirevan.im.core.common.response.entity.AccountResponseEntity;
import com.brirevan.im.core.common.response.entity.EncryptSetResponseEntity;
import com.brirevan.im.core.common.response.entity.ErrorResponseEntity;
import com.brirevan.im.core.common.response.entity.HeartBeatResponseEntity;
import com.brirevan.im.core.common.response.entity.LoginResponseEntity;
import com.brirevan.im.core.common.response.entity.MessageResponseEntity;
import com.brirevan.im.core.common.response.entity.PublicKeyResponseEntity;
import com.brirevan.im.core.common.response.entity.PushResponseEntity;
import com.brirevan.im.core.common.response.entity.RegistResponseEntity;
import com.brirevan.im.core.common.response.entity.ResponseEntity;
import com.brirevan.im.core.common.response.entity.SyncFinishResponseEntity;
import com.brirevan.im.core.common.response.entity.SyncInformResponseEntity;
import com.brirevan.im.core.common.response.entity.SyncResponseEntity;
import com.brirevan.im.core.common.response.entity.TranspondResponseEntity;
import com.brirevan.im.core.common.response.entity.VoiceSliceResponseEntity;
import com.brirevan.im.core.common.response.entity.third.ThirdSyncFinResponseEntity;
import com.brirevan.im.core.common.response.entity.third.ThirdSyncInformResponseEntity;
import com.brirevan.im.core.common.response.entity.third.ThirdSyncResponseEntity;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TLV实体与字节之间的转换。
 *
 * <p>帧：4字节帧总长（大端，含帧头）、2字节命令号，随后每个非空字段为 2字节标签、4字节值长度、值。
 * 值按字段的Java类型编码：int 4字节、long 8字节、short 2字节、byte/boolean 1字节、
 * float/double 按IEEE位、String 为UTF-8、byte[] 原样。未知标签在解析时跳过。
 */
public class TLVObjectUtil {

    private static final Map<Integer, Class<? extends TLVObject>> ENTITY_TYPES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    static {
        register(PublicKeyRequestEntity.class, EncryptSetRequestEntity.class, RegistRequestEntity.class,
                LoginRequestEntity.class, AccountRequestEntity.class, HeartbeatRequestEntity.class,
                MessageRequestEntity.class, SingleMessageRequestEntity.class, SyncRequestEntity.class,
                SyncFinishAckRequestEntity.class, SyncTriggerRequestEntity.class, ClearMsgRequestEntity.class,
                ReadAckRequestEntity.class, AllSetRequestEntity.class, TranspondRequestEntity.class,
                PushResponseAckRequestEntity.class, PayloadRequestEntity.class, AliasAndTagRequestEntity.class,
                ThirdSyncTriggerRequestEntity.class, ThirdSyncRequestEntity.class, ThirdSyncFinAckRequestEntity.class,
                ResponseEntity.class, PublicKeyResponseEntity.class, EncryptSetResponseEntity.class,
                RegistResponseEntity.class, LoginResponseEntity.class, AccountResponseEntity.class,
                HeartBeatResponseEntity.class, MessageResponseEntity.class, SyncInformResponseEntity.class,
                SyncResponseEntity.class, SyncFinishResponseEntity.class, PushResponseEntity.class,
                VoiceSliceResponseEntity.class, TranspondResponseEntity.class, ErrorResponseEntity.class,
                ThirdSyncInformResponseEntity.class, ThirdSyncResponseEntity.class, ThirdSyncFinResponseEntity.class);
    }

    @SafeVarargs
    private static void register(Class<? extends TLVObject>... types) {
        for (Class<? extends TLVObject> type : types) {
            ENTITY_TYPES.put(type.getAnnotation(CommandValue.class).value(), type);
        }
    }

    /**
     * 解析一帧，实体类型由命令号决定
     */
    public static TLVObject parseEntity(byte[] data) {
        int command = readCommand(data);
        Class<? extends TLVObject> type = ENTITY_TYPES.get(command);
        if (type == null) {
            throw new IllegalArgumentException("unknown command:" + command);
        }
        return parseEntity(data, type);
    }

    /**
     * 按给定类型解析一帧
     */
    public static <T> T parseEntity(byte[] data, Class<T> type) {
        if (data == null || data.length < 6) {
            throw new IllegalArgumentException("tlv data too short");
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        int length = buffer.getInt();
        if (length != data.length) {
            throw new IllegalArgumentException("tlv length " + length + " != " + data.length);
        }
        buffer.getShort();
        try {
            T entity = type.getDeclaredConstructor().newInstance();
            Map<Integer, Field> byTag = new HashMap<>();
            for (Field field : fields(type)) {
                byTag.put(field.getAnnotation(TagValue.class).value(), field);
            }
            while (buffer.remaining() > 0) {
                int tag = buffer.getShort() & 0xffff;
                int valueLength = buffer.getInt();
                if (valueLength < 0 || valueLength > buffer.remaining()) {
                    throw new IllegalArgumentException("tlv value length " + valueLength);
                }
                byte[] value = new byte[valueLength];
                buffer.get(value);
                Field field = byTag.get(tag);
                if (field != null) {
                    field.set(entity, decodeValue(field.getType(), value));
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static ResponseEntity parseResponseEntity(byte[] data) {
        return (ResponseEntity) parseEntity(data);
    }

    public static RequestEntity parseRequestEntity(byte[] data) {
        return (RequestEntity) parseEntity(data);
    }

    /**
     * 实体编码为一帧
     */
    public static byte[] parseByteArray(Object entity) {
        CommandValue commandValue = entity.getClass().getAnnotation(CommandValue.class);
        int command = commandValue == null ? 0 : commandValue.value();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            for (Field field : fields(entity.getClass())) {
                Object value = field.get(entity);
                if (value == null) {
                    continue;
                }
                byte[] bytes = encodeValue(value);
                ByteBuffer head = ByteBuffer.allocate(6);
                head.putShort((short) field.getAnnotation(TagValue.class).value());
                head.putInt(bytes.length);
                body.write(head.array(), 0, 6);
                body.write(bytes, 0, bytes.length);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
        ByteBuffer frame = ByteBuffer.allocate(6 + body.size());
        frame.putInt(6 + body.size());
        frame.putShort((short) command);
        frame.put(body.toByteArray());
        return frame.array();
    }

    /**
     * 帧的命令号
     */
    public static int readCommand(byte[] data) {
        if (data == null || data.length < 6) {
            throw new IllegalArgumentException("tlv data too short");
        }
        return ((data[4] & 0xff) << 8) | (data[5] & 0xff);
    }

    static String describe(Object entity) {
        StringBuilder builder = new StringBuilder(entity.getClass().getSimpleName()).append('{');
        try {
            boolean first = true;
            for (Field field : fields(entity.getClass())) {
                Object value = field.get(entity);
                if (!first) {
                    builder.append(", ");
                }
                first = false;
                builder.append(field.getName()).append('=');
                builder.append(value instanceof byte[] ? "byte[" + ((byte[]) value).length + "]" : value);
            }
        } catch (IllegalAccessException e) {
            builder.append(e);
        }
        return builder.append('}').toString();
    }

    private static synchronized List<Field> fields(Class<?> type) {
        List<Field> list = FIELDS.get(type);
        if (list == null) {
            list = new ArrayList<>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(TagValue.class) && !Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        list.add(field);
                    }
                }
            }
            FIELDS.put(type, list);
        }
        return list;
    }

    private static byte[] encodeValue(Object value) {
        if (value instanceof byte[]) {
            return (byte[]) value;
        } else if (value instanceof String) {
            return ((String) value).getBytes(StandardCharsets.UTF_8);
        } else if (value instanceof Integer) {
            return ByteBuffer.allocate(4).putInt((Integer) value).array();
        } else if (value instanceof Long) {
            return ByteBuffer.allocate(8).putLong((Long) value).array();
        } else if (value instanceof Short) {
            return ByteBuffer.allocate(2).putShort((Short) value).array();
        } else if (value instanceof Byte) {
            return new byte[]{(Byte) value};
        } else if (value instanceof Boolean) {
            return new byte[]{(byte) ((Boolean) value ? 1 : 0)};
        } else if (value instanceof Float) {
            return ByteBuffer.allocate(4).putFloat((Float) value).array();
        } else if (value instanceof Double) {
            return ByteBuffer.allocate(8).putDouble((Double) value).array();
        }
        throw new IllegalArgumentException("unsupported tlv value:" + value.getClass());
    }

    private static Object decodeValue(Class<?> type, byte[] value) {
        ByteBuffer buffer = ByteBuffer.wrap(value);
        if (type == byte[].class) {
            return value;
        } else if (type == String.class) {
            return new String(value, StandardCharsets.UTF_8);
        } else if (type == int.class || type == Integer.class) {
            return buffer.getInt();
        } else if (type == long.class || type == Long.class) {
            return buffer.getLong();
        } else if (type == short.class || type == Short.class) {
            return buffer.getShort();
        } else if (type == byte.class || type == Byte.class) {
            return buffer.get();
        } else if (type == boolean.class || type == Boolean.class) {
            return buffer.get() != 0;
        } else if (type == float.class || type == Float.class) {
            return buffer.getFloat();
        } else if (type == double.class || type == Double.class) {
            return buffer.getDouble();
        }
        throw new IllegalArgumentException("unsupported tlv field type:" + type);
    }
}
