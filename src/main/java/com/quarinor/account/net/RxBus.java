package com.quarinor.account.net;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Rx传递实体
 */

public class RxBus {

	private final Subject<Object> subject;

	public RxBus() {
		// Serialized so publish may be called from several threads without breaking the subject's
		// one-at-a-time delivery rule.
		subject = PublishSubject.create().toSerialized();
	}

	public static RxBus getInstance() {
		RxBus rxBus = instance;
		if (instance == null) {
			synchronized (RxBus.class) {
				rxBus = instance;
				if (instance == null) {
					rxBus = new RxBus();
					instance = rxBus;
				}
			}
		}
		// Readers take the local copy; a thread that skips the lock still sees a fully built bus
		// because the field is volatile.
		return rxBus;
	}

	private static volatile RxBus instance;

	/**
	 * 根据传递的 eventType 类型返回特定类型(eventType)的 Observable 实例
	 *
	 * @param eventType 事件类型
	 * @param <T>       泛型类
	 * @return Observable 实例
	 */
	public <T> Observable<T> toObservable(Class<T> eventType) {
		return subject.ofType(eventType);
	}

	/**
	 * 提供了一个新的事件
	 *
	 * @param o Object
	 */
	public void publish(Object o) {
		subject.onNext(o);
	}
}
