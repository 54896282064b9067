/*
 * Carries an event's sender and argument; both setters return this, so an event can be built in
 * one chained expression.
 */
package com.telrotro.korean.core;

/**
 * EventBus 事件的基类:sender 为发出者,arg 为参数。
 */
public class EventBase<S, A> {
    public S sender;
    public A arg;

    public EventBase() {
    }

    public EventBase<S, A> setSender(S sender) {
        this.sender = sender;
        return this;
    }

    public EventBase<S, A> setArg(A arg) {
        this.arg = arg;
        return this;
    }
}
