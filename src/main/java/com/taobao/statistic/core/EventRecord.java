/*
 * Holds one queued statistics call: its EventType and up to eight untyped parameter slots. Callers
 * fill it through the setParams overloads or setParam1 and read the slots back through the
 * getters. reset sets every field to null so the same object can be reused for the next call.
 */
package com.taobao.statistic.core;

public class EventRecord {

    private EventType eventType = null;
    private Object param1 = null;
    private Object param2 = null;
    private Object param3 = null;
    private Object param4 = null;
    private Object param5 = null;
    private Object param6 = null;
    private Object param7 = null;
    private Object param8 = null;

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    /**
     * Each setParams overload writes only the first N slots and leaves the rest as they were.
     * Reusing a record without reset can therefore keep values from a longer earlier call in the
     * higher slots; for example, setParams(a, b) after a five-argument call still leaves the old
     * param3 to param5 in place.
     */
    public void setParams(Object param1, Object param2) {
        this.param1 = param1;
        this.param2 = param2;
    }

    public void setParams(Object param1, Object param2, Object param3) {
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
    }

    public void setParams(Object param1, Object param2, Object param3, Object param4) {
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
        this.param4 = param4;

    }

    public void setParams(Object param1, Object param2, Object param3, Object param4, Object param5) {
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
        this.param4 = param4;
        this.param5 = param5;
    }

    public void setParams(Object param1, Object param2, Object param3, Object param4,
			Object param5, Object param6) {
    	this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
        this.param4 = param4;
        this.param5 = param5;
        this.param6 = param6;
	}
    
    public void setParams(Object param1, Object param2, Object param3, Object param4,
			Object param5, Object param6, Object param7) {
    	this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
        this.param4 = param4;
        this.param5 = param5;
        this.param6 = param6;
        this.param7 = param7;
	}
    
    /**
     * Changes only the first slot and keeps the event type and all other parameters.
     */
    public void setParam1(Object param1){
    	this.param1 = param1;
    }

    /**
     * @return the eventType
     */
    public EventType getEventType() {
        return eventType;
    }

    /**
     * Clears the type and all eight slots, including any that the last setParams overload did not
     * reach.
     */
    public void reset() {
        this.eventType = null;
        this.param1 = null;
        this.param2 = null;
        this.param3 = null;
        this.param4 = null;
        this.param5 = null;
        this.param6 = null;
        this.param7 = null;
        this.param8 = null;
    }

    /**
     * @return the param1
     */
    public Object getParam1() {
        return param1;
    }

    /**
     * @return the param2
     */
    public Object getParam2() {
        return param2;
    }

    /**
     * @return the param3
     */
    public Object getParam3() {
        return param3;
    }

    /**
     * @return the param4
     */
    public Object getParam4() {
        return param4;
    }

    /**
     * @return the param5
     */
    public Object getParam5() {
        return param5;
    }

    /**
     * @return the param6
     */
    public Object getParam6() {
        return param6;
    }

    /**
     * @return the param7
     */
    public Object getParam7() {
        return param7;
    }

}
