/*
 * Binding whose root is a CusTagTextView in the public rootTagView field; getRoot returns it, and
 * only callers assign it.
 */
package com.telvebex.paddc.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.telvebex.paddc.view.component.widget.CusTagTextView;

public final class TagTasteStyleBinding implements ViewBinding {

  public CusTagTextView rootTagView;

  @NonNull
  @Override
  public CusTagTextView getRoot() {
    return rootTagView;
  }

}
