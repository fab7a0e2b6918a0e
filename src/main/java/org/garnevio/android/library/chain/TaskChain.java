package org.garnevio.android.library.chain;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A task chain that runs a list of tasks. The tasks will be run in the order as
 * they be added. When a task fails, the chain will be stopped immediately. 
 * 
 */
public final class TaskChain implements Chainable {

    /**
     * Holds each task at most once, in insertion order.
     */
    private ArrayList tasks;
    private Object data;
    /**
     * 0 runs on, 1 stops with false, 2 stops with true; only run itself sets it, back to 0.
     */
    private int state;

    public TaskChain() {
        this.tasks = new ArrayList();
        this.data = null;
        this.state = 0;
    }

    /**
     * Add a task to this chain.
     * @param task The task
     * @return This chain
     */
    public final TaskChain addTask(ChainTask task) {
        if (task != null && !this.tasks.contains(task)) {
            this.tasks.add(task);
        }
        return this;
    }

    /**
     * Sets the initial data.
     * @param data The input of the first task
     */
    public final void setData(Object data) {
        this.data = data;
    }

    /**
     * Runs this chain in calling thread. The task will run in the order as they
     * be added. If any task returns false the chain will be stopped.
     * 
     * @return If all tasks are successful, returns true.
     */
    public final boolean run() {
        // An empty chain counts as a failure and returns false.
        if (this.tasks != null && this.tasks.size() > 0) {
            this.state = 0;
            // The first task gets the data from setData; every later task gets the previous task's
            // output.
            Object input = this.data;
            ArrayList list = this.tasks;
            ChainTask task;

            for (Iterator iter = list.iterator(); iter.hasNext();) {
                // State is checked before each task, so a change after the last task has no
                // effect.
                if (this.state == 1) {
                    return false;
                }
                if (this.state == 2) {
                    return true;
                }
                task = (ChainTask) iter.next();
                // The task sees this chain only while it runs; reset clears it again.
                task.setChain(this);
                // A task whose check rejects its input stops the chain before it executes.
                if (task.acceptInput(input)) {
                    task.execute();
                    task.reset();
                    // Read after reset, so reset must leave the output in place.
                    input = task.getOutput();
                } else {
                    return false;
                }
            }
            return true;
        }

        return false;
    }
}
