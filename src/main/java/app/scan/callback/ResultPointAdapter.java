/*
 * Connects ZXing's result-point callback to a ViewfinderView, passing each possible point the
 * decoder reports straight to the view as it is found.
 */
package app.scan.callback;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.uuzuche.lib_zxing.view.ViewfinderView;

public final class ResultPointAdapter implements ResultPointCallback {

  public final ViewfinderView viewfinderView;

  public ResultPointAdapter(ViewfinderView viewfinderView) {
    this.viewfinderView = viewfinderView;
  }

  @Override
  public void foundPossibleResultPoint(ResultPoint point) {
    viewfinderView.addPossibleResultPoint(point);
  }

}
