/*
 * Checks how NodeCallback hands captured images to a ProcessingNode. Callback kind 0 queues a
 * main-image NodeTask and kind 1 a postview NodeTask on the node's executor, but when the request
 * is aborted the image is closed instead. The executor only collects Runnables, so tasks are
 * inspected without running, and the ImageProxy proxy records each method name it receives.
 */
package app.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import camera.ImageProxy;
import capture.RequestCallback;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NodeCallbackTest {

    // The main image goes to NodeTask kind 1, the postview to kind 0; an aborted request only closes the image.
    @Test
    public void routesImageToProcessingNode() {
        List<Runnable> executed = new ArrayList<>();
        ProcessingNode processingNode = new ProcessingNode(executed::add);
        List<String> imageCalls = new ArrayList<>();
        ImageProxy image = (ImageProxy) Proxy.newProxyInstance(ImageProxy.class.getClassLoader(),
                new Class<?>[] {ImageProxy.class}, (proxy, method, args) -> imageCalls.add(method.getName()));
        RequestCallback tracker = new RequestCallback(null, null, null);
        // The tracker's aborted flag is read on each accept, so setting it later reroutes the same
        // nodeData.
        NodeData nodeData = new NodeData(new ProcessingRequest(tracker, null, 100, null), image);

        new NodeCallback(processingNode, 0).accept(nodeData);
        new NodeCallback(processingNode, 1).accept(nodeData);
        NodeTask mainTask = (NodeTask) executed.get(0);
        NodeTask postviewTask = (NodeTask) executed.get(1);
        assertEquals(1, mainTask.kind);
        assertEquals(0, postviewTask.kind);
        assertEquals(processingNode, postviewTask.node);
        assertEquals(nodeData, postviewTask.data);

        tracker.aborted = true;
        new NodeCallback(processingNode, 0).accept(nodeData);
        // An aborted main image is closed without logging. Only the postview path warns.
        assertTrue(ShadowLog.getLogsForTag("ProcessingNode").isEmpty());
        new NodeCallback(processingNode, 1).accept(nodeData);
        ShadowLog.LogItem warning = ShadowLog.getLogsForTag("ProcessingNode").get(0);
        assertEquals(Log.WARN, warning.type);
        assertEquals("The postview image is closed due to request aborted", warning.msg);
        assertEquals(List.of("close", "close"), imageCalls);
        // Still two tasks, so the aborted calls queued nothing.
        assertEquals(2, executed.size());
    }
}
