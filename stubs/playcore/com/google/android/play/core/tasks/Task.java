// Stand-in for Play Core's Task: an asynchronous result that listeners receive on the main looper.
package com.google.android.play.core.tasks;

public abstract class Task<ResultT> {

    public abstract Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener);
}
