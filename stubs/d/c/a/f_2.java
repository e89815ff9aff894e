// Replacement for XXPermissions' callback (not served by any registry): b = granted (all: every one asked), a = denied.
package d.c.a;

import java.util.List;

public interface f_2 {

    void b(List<String> permissions, boolean all);

    /** never: at least one was denied for good (the system no longer asks). */
    default void a(List<String> permissions, boolean never) {
        e_2.a(this, permissions, never);
    }
}
