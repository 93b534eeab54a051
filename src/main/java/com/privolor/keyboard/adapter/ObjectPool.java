package com.privolor.keyboard.adapter;

import android.view.ViewGroup;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.Stack;

/**
 * LIFO pool of soft references, so the garbage collector may clear pooled objects under memory
 * pressure; acquire then builds a new one.
 */
public abstract class ObjectPool<T> {

    private Stack<Reference<T>> pool;

    /**
     * Runtime type.
     */
    final Class<T> type;

    /**
     * @param type runtime type
     */
    public ObjectPool(Class<T> type) {
        this.type = type;
        pool = new Stack<Reference<T>> ();
    }

    /*
     * @return current size of the pool
     */
    public int size() {
        return pool.size();
    }

    /**
     * Create an instance of type parameter class.
     * @return newly created object
     */
    public abstract T create(ViewGroup container);

    /**
     * Put object back into the pool.
     * @param object the object to put back
     */
    public void release (T object) {
        // There is no duplicate check; releasing one object twice lets two acquires return that
        // same object.
        pool.push(new SoftReference<T>(object));
    }

    /**
     * Get the newest object from the stack or create one if no reference
     * is present.
     * @param container
     *
     * @return An instance of type parameter class.
     */
    public T acquire(ViewGroup container) {


        T object = null;
        if(pool.isEmpty()) {
            object = create(container);
        } else {
            // Each acquire pops at most one entry. A cleared reference is dropped and replaced by
            // create instead of trying the next one.
            Reference<T> ref = pool.pop();
            if(ref.get() == null) {
                object = create(container);
            } else {
                object = type.cast(ref.get());
            }
        }

        return object;
    }
}
