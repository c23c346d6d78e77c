// Stand-in for the Sentry replay SDK's view node (io.sentry.android.replay.viewhierarchy.ViewHierarchyNode).
package io.sentry.android.replay.viewhierarchy;

import android.graphics.Rect;
import function.Consumer;
import java.util.ArrayList;
import java.util.List;

/**
 * Always visits all children, unlike Sentry, where a false callback result skips a subtree.
 */
public class ViewHierarchyNode {
    public Rect bounds = new Rect();
    public boolean visible = true;
    public List<ViewHierarchyNode> children = new ArrayList<>();

    public void traverse(Consumer visitor) {
        visitor.accept(this);
        for (ViewHierarchyNode child : children) {
            child.traverse(visitor);
        }
    }
}
