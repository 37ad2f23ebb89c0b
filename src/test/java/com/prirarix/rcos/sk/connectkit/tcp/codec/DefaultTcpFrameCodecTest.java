/*
 * Encodes frames to bytes and decodes them again with DefaultTcpFrameCodec. It checks the header
 * of a heartbeat, and that both the heartbeat reply and a business error reply keep their
 * request's id. It also checks that the error's route and key survive, and tests
 * HeartBeatCounter's per-session miss limit.
 */
package com.prirarix.rcos.sk.connectkit.tcp.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prirarix.rcos.sk.base.exception.BusinessException;
import com.prirarix.rcos.sk.connectkit.api.data.ConnectorAttachment;
import com.prirarix.rcos.sk.connectkit.api.invocation.ConnectkitResult;
import com.prirarix.rcos.sk.connectkit.api.invocation.Result;
import com.prirarix.rcos.sk.connectkit.api.tcp.frame.TcpFrame;
import com.prirarix.rcos.sk.connectkit.tcp.frame.DefaultTcpFrame;
import com.prirarix.rcos.sk.connectkit.tcp.heartbeat.HeartBeatCounter;

import java.nio.ByteBuffer;

import org.junit.Test;

public class DefaultTcpFrameCodecTest {

    private final DefaultTcpFrameCodec<Object> codec = new DefaultTcpFrameCodec<>();

    @Test
    public void headerLayoutAndHeartbeatRoundTrip() throws Exception {
        codec.setSerialization("json");
        DefaultTcpFrame<Object> ping = codec.buildHeartbeatRequestFrame();
        byte[] bytes = codec.encapsulate(ping);

        // Read in ByteBuffer's default big-endian order: a 2-byte magic, a 4-byte length, one
        // byte, then an 8-byte long. That is 15 bytes in all, so the length field is the frame
        // size minus 15.
        ByteBuffer header = ByteBuffer.wrap(bytes);
        // Cast to short because getShort returns a signed value and 0xCACC is above
        // Short.MAX_VALUE.
        assertEquals((short) 0xCACC, header.getShort());
        assertEquals(bytes.length - 15, header.getInt());
        assertEquals(0, header.get());
        assertEquals(0L, header.getLong());

        DefaultTcpFrame<Object> decoded = codec.decapsulate(bytes);
        assertTrue(decoded.isHeartbeatFrame());
        assertEquals(TcpFrame.FrameType.REQUEST, decoded.getFrameType());

        DefaultTcpFrame<Object> pong = codec.decapsulate(codec.encapsulate(codec.buildHeartbeatResponseFrame(decoded)));
        assertTrue(pong.isHeartbeatFrame());
        assertEquals(TcpFrame.FrameType.RESPONSE, pong.getFrameType());
        assertEquals(ping.getUniqueId(), pong.getUniqueId());
    }

    @Test
    public void errorResponseKeepsRequestIdAndServerCode() throws Exception {
        ConnectorAttachment request = new ConnectorAttachment();
        request.setApiGroup("g");
        request.setApiAction("a");
        request.setMsgId("frame-1");
        DefaultTcpFrame<Object> response = codec.buildBusinessResponseFrame(
                new ConnectkitResult(null, new BusinessException("98000777")), request);

        DefaultTcpFrame<Object> decoded = codec.decapsulate(codec.encapsulate(response));
        assertFalse(decoded.isHeartbeatFrame());
        assertEquals("frame-1", decoded.getUniqueId());
        // The route key joins group and action with no separator: "g" and "a" give "ga".
        assertEquals("ga", decoded.getRouteKey());
        Result result = decoded.getResponseResult();
        assertEquals("98000777", ((BusinessException) result.getException()).getKey());
    }

    @Test
    public void heartbeatCounterClosesAfterIdleTimesMisses() {
        String session = "session-under-test";
        // The counter is reached through static methods, so reset first clears any count a
        // previous use left for this id.
        HeartBeatCounter.reset(session);
        // With limit 3 the session is not over it after 0 to 3 counted misses, only after the
        // fourth, and reset brings it back under.
        for (int i = 0; i < 3; i++) {
            assertFalse(HeartBeatCounter.isOverLimit(session, 3));
            HeartBeatCounter.count(session);
        }
        assertFalse(HeartBeatCounter.isOverLimit(session, 3));
        HeartBeatCounter.count(session);
        assertTrue(HeartBeatCounter.isOverLimit(session, 3));
        HeartBeatCounter.reset(session);
        assertFalse(HeartBeatCounter.isOverLimit(session, 3));
    }
}
