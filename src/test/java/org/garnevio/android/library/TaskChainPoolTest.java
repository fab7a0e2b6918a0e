/*
 * Tests TaskChain, which runs ChainTasks in order and passes each task's output on as the next
 * one's input. Also tests ObjectPool, which creates instances of one class and keeps released ones
 * for reuse. Every task built by task logs name<input into the shared ran list, so the assertions
 * check both the order of runs and what each task was given.
 */
package org.garnevio.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.garnevio.android.library.chain.ChainTask;
import org.garnevio.android.library.chain.TaskChain;
import org.garnevio.android.library.pool.ObjectPool;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class TaskChainPoolTest {
    private final List<String> ran = new ArrayList<>();

    /**
     * check ignores its input and returns the fixed flag, so accept alone decides whether the
     * chain goes past this task.
     */
    private ChainTask task(final String name, final boolean accept) {
        return new ChainTask() {
            @Override
            public void execute() {
                ran.add(name + "<" + getInput());
                setOutput(name);
            }

            @Override
            public boolean check(Object input) {
                return accept;
            }
        };
    }

    @Test
    public void chainRunsTasksInOrderHandingEachOutputOnAndStopsAtARefusal() {
        TaskChain chain = new TaskChain().addTask(task("a", true)).addTask(task("b", true));
        // setData gives the first task its input; a chain never given data hands its first task
        // null, as the failing run shows.
        chain.setData("start");
        assertTrue(chain.run());
        assertEquals(List.of("a<start", "b<a"), ran);

        ran.clear();
        TaskChain failing = new TaskChain().addTask(task("a", true)).addTask(task("no", false)).addTask(task("c", true));
        // "no" refuses at check and is never executed, since ran holds no entry for it, so "c" is
        // not reached and run reports false.
        assertFalse(failing.run());
        assertEquals(List.of("a<null"), ran);

        // A chain with no tasks also reports false.
        assertFalse(new TaskChain().run());
    }

    @Test
    public void poolReusesReleasedObjectsAndTrimsHalfOfAnOversizedIdleSet() {
        ObjectPool pool = new ObjectPool(StringBuilder.class);
        Object first = pool.acquire();
        pool.release(first);
        // Releasing the same object twice must keep it only once: the next acquire returns it, and
        // the one after that must create a new object.
        pool.release(first);
        assertSame(first, pool.acquire());
        assertNotSame(first, pool.acquire());

        ObjectPool big = new ObjectPool(StringBuilder.class);
        List<Object> out = new ArrayList<>();
        // All twelve objects are in use before any release, so each release moves one from in-use
        // to idle.
        for (int i = 0; i < 12; i++) {
            out.add(big.acquire());
        }
        for (Object o : out) {
            big.release(o);
        }
        // the 11th release finds 11 idle against 1 in use and drops 5: 7 stay idle
        for (int i = 0; i < 7; i++) {
            assertTrue(out.contains(big.acquire()));
        }
        assertFalse(out.contains(big.acquire()));
    }
}
