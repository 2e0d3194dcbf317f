/*
 * Lets the search text field start a search from the keyboard by calling the activity's
 * searchButtonClicked with the currently focused view.
 */
package com.ralvivia.brian.torrential;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
  final MyActivity activity;
  
  SearchEditorActionListener(MyActivity activity) {
    this.activity = activity;
  }
  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // start a search on the enter key or the done action
    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
            || actionId == EditorInfo.IME_ACTION_DONE) {
      activity.searchButtonClicked(activity.getCurrentFocus());
    }
    // Returning false leaves the action unconsumed, so the editor's default handling still runs
    // after the search starts.
    return false;
  }
}
