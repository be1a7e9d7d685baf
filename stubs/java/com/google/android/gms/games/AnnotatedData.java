/* Stand-in for the Play Games Services v2 class of the same name: a task result that may hold
   no data. Play Games is not here. */
package com.google.android.gms.games;

public final class AnnotatedData<T> {

  private final T data;

  AnnotatedData(T data) {
    this.data = data;
  }

  /** The data, or {@code null} when there is none. */
  public T get() {
    return data;
  }
}
