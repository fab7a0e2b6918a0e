package org.garnevio.android.library.chain;

/**
 * A task waiting to be put in a TaskChain for execution.
 * 
 */
public abstract class ChainTask {
	/**
	 * Input and output persist between runs until overwritten.
	 */
	private Object input;
	private Object output;
	private Chainable chain;
	
	public ChainTask() {
		this.input = null;
		this.output = null;
		this.chain = null;
	}
	
	/**
	 * set the chain which the task belonging to
	 * @param chain The owning chain
	 */
	final void setChain(Chainable chain) {
		this.chain = chain;
	}
	
	/**
	 * Start the task.
	 */
	public abstract void execute();
	
	/**
	 * Check if the input is appropriate to this task
	 * @param input The input from the previous task
	 * @return true if the task can run with this input
	 */
	public abstract boolean check(Object input);
	
	/**
	 * Detaches this task from its chain. Called right after execution.
	 */
	public void reset() {
		// Overriders should call this so the chain reference is dropped; it must not clear the
		// output.
		this.chain = null;
	}
	
	protected Object getInput() {
		return this.input;
	}
	
	Object getOutput() {
		return this.output;
	}
	
	/**
	 * accept input from previous task
	 * @param input The input from the previous task
	 * @return the result of {@link #check(Object)}
	 */
	final boolean acceptInput(Object input) {
		// Stored before check runs, so check and execute both see it through getInput.
		this.input = input;
		return this.check(input);
	}

	/**
	 * set output 
	 * @param output The output passed to the next task
	 */
	protected void setOutput(Object output) {
		this.output = output;
	}

	
	
}
