package com.brirevan.im.core.common.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brirevan.im.core.common.request.entity.MessageRequestEntity;
import com.brirevan.im.core.common.response.entity.ResponseEntity;
import com.brirevan.im.core.common.response.entity.SyncResponseEntity;
import com.brirevan.im.core.common.tlv.TlvBuffer;
import com.brirevan.im.core.common.utils.EncryptUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The IM frames: self-delimiting TLV frames cut from a TCP stream, the entity chosen by command,
 * and the command-32 wrapper that carries an encrypted frame.
 */
@RunWith(RobolectricTestRunner.class)
public class TLVObjectUtilTest {

    private static MessageRequestEntity groupMessage(int rid, String msgId) {
        MessageRequestEntity entity = new MessageRequestEntity();
        entity.setRID(rid);
        entity.setDialogId(7001L);
        entity.setImAccountId(50001L);
        entity.setRegistId(1000001L);
        entity.setMsgType(1);
        entity.setMsgId(msgId);
        entity.setMsg("你好 class".getBytes(StandardCharsets.UTF_8));
        entity.setContentType(3);
        return entity;
    }

    @Test
    public void framesArrivingInPiecesAreCutWholeAndParsedByCommand() throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(groupMessage(2001, "m-1").toByteArray());
        SyncResponseEntity sync = new SyncResponseEntity();
        sync.setRID(2002);
        sync.setCode(200);
        sync.setSyncKey(9L);
        sync.setMsgId("m-2");
        stream.write(sync.toByteArray());
        byte[] bytes = stream.toByteArray();

        TlvBuffer buffer = new TlvBuffer();
        buffer.write(bytes, 0, 5);
        assertFalse(buffer.hasPacket());
        buffer.write(bytes, 5, bytes.length - 5);

        MessageRequestEntity first = (MessageRequestEntity) TLVObjectUtil.parseEntity(buffer.cutPacket());
        assertEquals(9, first.getCommand());
        assertEquals(2001, first.getRID());
        assertEquals(7001L, first.getDialogId());
        assertEquals("m-1", first.getMsgId());
        assertEquals("你好 class", new String(first.getMsg(), StandardCharsets.UTF_8));

        ResponseEntity second = TLVObjectUtil.parseResponseEntity(buffer.cutPacket());
        assertTrue(second instanceof SyncResponseEntity);
        assertEquals(200, second.getCode());
        assertEquals(9L, ((SyncResponseEntity) second).getSyncKey());
        assertFalse(buffer.hasPacket());
        assertEquals(0, buffer.size());
        assertNull(buffer.cutPacket());
    }

    @Test
    public void encryptedFrameIsCarriedInCommand32() {
        byte[] key = "0f4c2a9e8d7b6c5a4f3e2d1c0b9a8f7e".getBytes(StandardCharsets.US_ASCII);
        byte[] frame = groupMessage(2003, "m-3").toByteArray();
        PayloadRequestEntity wrapper = new PayloadRequestEntity();
        wrapper.setPayload(EncryptUtil.xorEncrypt(frame, key));

        TLVObject received = TLVObjectUtil.parseEntity(wrapper.toByteArray());
        assertEquals(32, received.getCommand());
        byte[] payload = ((PayloadRequestEntity) received).getPayload();
        assertFalse(Arrays.equals(frame, payload));
        byte[] plain = EncryptUtil.xorDecrypt(payload, key);
        assertArrayEquals(frame, plain);
        assertEquals("m-3", ((MessageRequestEntity) TLVObjectUtil.parseRequestEntity(plain)).getMsgId());
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownCommandIsRejected() {
        byte[] frame = groupMessage(2004, "m-4").toByteArray();
        frame[4] = 0x7f;
        TLVObjectUtil.parseEntity(frame);
    }

    @Test(expected = IllegalArgumentException.class)
    public void truncatedFrameIsRejected() {
        byte[] frame = groupMessage(2005, "m-5").toByteArray();
        TLVObjectUtil.parseEntity(Arrays.copyOf(frame, frame.length - 3));
    }
}
