package app.proxy;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import camera.ImageProxy;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NodeCallbackTest {
    @Test // PX-16
    public void routesImage() {
        var q = new ArrayList<Runnable>();
        var n = new ProcessingNode(q::add);
        int[] closed = {0};
        var img = (ImageProxy) java.lang.reflect.Proxy.newProxyInstance(ImageProxy.class.getClassLoader(), new Class[]{ImageProxy.class}, (o, m, a) -> closed[0]++);
        var rc = new capture.RequestCallback(null, null, null);
        var d = new NodeData(new ProcessingRequest(rc, null, 100, null), img);
        for (int k : new int[]{0, 1, 2}) new NodeCallback(n, k).accept(d);
        var got = new ArrayList<>();
        for (Runnable r : q) { var t = (NodeTask) r; got.add(asList(t.kind, t.node, t.data)); }
        assertEquals(asList(asList(1, n, d), asList(0, n, d), asList(0, n, d)), got);
        rc.aborted = true;
        new NodeCallback(n, 0).accept(d);
        assertEquals(asList(1, 3), asList(closed[0], q.size()));
        assertTrue(ShadowLog.getLogsForTag("ProcessingNode").isEmpty());
        new NodeCallback(n, 1).accept(d);
        assertEquals(asList(2, 3), asList(closed[0], q.size()));
        var l = ShadowLog.getLogsForTag("ProcessingNode").get(0);
        assertEquals(asList(android.util.Log.WARN, "The postview image is closed due to request aborted"), asList(l.type, l.msg));
    }
}
