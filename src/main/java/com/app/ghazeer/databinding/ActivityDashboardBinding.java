/*
 * Connects the dashboard layout resource to typed Java references, so calling code can reach its
 * views without its own findViewById calls. The inflate overloads turn R.layout.activity_dashboard
 * into a view tree and hand its root to bind. bind looks up each required child by id in a fixed
 * order and builds the binding only if all of them are found. The resulting object holds the root
 * plus one final reference per child, and getRoot returns that root for placing in a window or
 * parent. Setting text, images or visibility on these views is left entirely to callers.
 */
package com.app.ghazeer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.ghazeer.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

public final class ActivityDashboardBinding implements ViewBinding {
  /**
   * Root of the inflated tree: the same View object bind received, narrowed by a cast to
   * ConstraintLayout. It is kept private and reached only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field here is final and set once by the private constructor. bind only calls that
   * constructor after each lookup returned non-null, so on a built binding none of these
   * references is null and each points at a descendant of rootView.
   */
  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final TextView currencyText;

  @NonNull
  public final TextView currencyTv;

  @NonNull
  public final ConstraintLayout dataLl;

  @NonNull
  public final ConstraintLayout dataProfileCl;

  @NonNull
  public final TextView distText;

  @NonNull
  public final TextView distTv;

  /**
   * Typed as the library class RoundedImageView rather than plain ImageView. A view of another
   * class under driver_image_im makes the assignment in bind fail with ClassCastException.
   */
  @NonNull
  public final RoundedImageView driverImageIm;

  @NonNull
  public final TextView driverNameTv;

  @NonNull
  public final TextView endTripBtn;

  @NonNull
  public final TextView extrasText;

  @NonNull
  public final TextView extrasTv;

  /**
   * Found by the id fragmentContainerView. This class only exposes the container and does nothing
   * with the fragments hosted in it.
   */
  @NonNull
  public final FragmentContainerView fragmentContainerView;

  @NonNull
  public final ImageView ghazeerLogo;

  @NonNull
  public final TextView idNumberTv;

  @NonNull
  public final TextView languageTv;

  @NonNull
  public final ImageView lastReceiptIm;

  @NonNull
  public final ProgressBar lastReceiptPb;

  /**
   * Declared as plain View, so callers get only View methods on it. Any subclass the layout uses
   * under line1 still satisfies the lookup.
   */
  @NonNull
  public final View line1;

  @NonNull
  public final TextView logoutTv;

  @NonNull
  public final ImageView manarkoLogo;

  @NonNull
  public final TextView meterText;

  @NonNull
  public final TextView meterTv;

  @NonNull
  public final ImageView passengerIm;

  @NonNull
  public final TextView passengerText;

  @NonNull
  public final TextView passengerTv;

  @NonNull
  public final TextView plateNumberTv;

  @NonNull
  public final ProgressBar printerLoading;

  @NonNull
  public final TextView serverDownTv;

  @NonNull
  public final ImageView speedIm;

  @NonNull
  public final TextView speedText;

  @NonNull
  public final TextView speedTv;

  @NonNull
  public final TextView startTripBtn;

  @NonNull
  public final ConstraintLayout startTripCl;

  /**
   * Unlike lastReceiptPb and printerLoading, which are platform ProgressBar views, this is the
   * library CircularProgressBar. Code driving it must use that library's methods, not
   * ProgressBar's.
   */
  @NonNull
  public final CircularProgressBar startTripLoadingCpb;

  @NonNull
  public final ImageView tariffIm;

  @NonNull
  public final TextView tariffText;

  @NonNull
  public final TextView tariffTv;

  @NonNull
  public final TextView timeTv;

  @NonNull
  public final ConstraintLayout topPanel;

  @NonNull
  public final ConstraintLayout tripDataCl;

  @NonNull
  public final ConstraintLayout tripPassengerCl;

  @NonNull
  public final ConstraintLayout tripStatusCl;

  @NonNull
  public final ImageView waitingTimeIm;

  @NonNull
  public final TextView waitingTimeText;

  @NonNull
  public final TextView waitingTimeTv;

  /**
   * Private, so bind is the only way to obtain an instance. bind passes the views positionally in
   * field order, so reordering fields or parameters means updating the call in bind too.
   */
  private ActivityDashboardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backgroundImage, @NonNull TextView currencyText,
      @NonNull TextView currencyTv, @NonNull ConstraintLayout dataLl,
      @NonNull ConstraintLayout dataProfileCl, @NonNull TextView distText, @NonNull TextView distTv,
      @NonNull RoundedImageView driverImageIm, @NonNull TextView driverNameTv,
      @NonNull TextView endTripBtn, @NonNull TextView extrasText, @NonNull TextView extrasTv,
      @NonNull FragmentContainerView fragmentContainerView, @NonNull ImageView ghazeerLogo,
      @NonNull TextView idNumberTv, @NonNull TextView languageTv, @NonNull ImageView lastReceiptIm,
      @NonNull ProgressBar lastReceiptPb, @NonNull View line1, @NonNull TextView logoutTv,
      @NonNull ImageView manarkoLogo, @NonNull TextView meterText, @NonNull TextView meterTv,
      @NonNull ImageView passengerIm, @NonNull TextView passengerText,
      @NonNull TextView passengerTv, @NonNull TextView plateNumberTv,
      @NonNull ProgressBar printerLoading, @NonNull TextView serverDownTv, @NonNull ImageView speedIm,
      @NonNull TextView speedText, @NonNull TextView speedTv, @NonNull TextView startTripBtn,
      @NonNull ConstraintLayout startTripCl, @NonNull CircularProgressBar startTripLoadingCpb,
      @NonNull ImageView tariffIm, @NonNull TextView tariffText, @NonNull TextView tariffTv,
      @NonNull TextView timeTv, @NonNull ConstraintLayout topPanel,
      @NonNull ConstraintLayout tripDataCl, @NonNull ConstraintLayout tripPassengerCl,
      @NonNull ConstraintLayout tripStatusCl, @NonNull ImageView waitingTimeIm,
      @NonNull TextView waitingTimeText, @NonNull TextView waitingTimeTv) {
    // Stores references without checks, because the annotations are not enforced at run time. The
    // non-null guarantee comes from bind's lookups.
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.currencyText = currencyText;
    this.currencyTv = currencyTv;
    this.dataLl = dataLl;
    this.dataProfileCl = dataProfileCl;
    this.distText = distText;
    this.distTv = distTv;
    this.driverImageIm = driverImageIm;
    this.driverNameTv = driverNameTv;
    this.endTripBtn = endTripBtn;
    this.extrasText = extrasText;
    this.extrasTv = extrasTv;
    this.fragmentContainerView = fragmentContainerView;
    this.ghazeerLogo = ghazeerLogo;
    this.idNumberTv = idNumberTv;
    this.languageTv = languageTv;
    this.lastReceiptIm = lastReceiptIm;
    this.lastReceiptPb = lastReceiptPb;
    this.line1 = line1;
    this.logoutTv = logoutTv;
    this.manarkoLogo = manarkoLogo;
    this.meterText = meterText;
    this.meterTv = meterTv;
    this.passengerIm = passengerIm;
    this.passengerText = passengerText;
    this.passengerTv = passengerTv;
    this.plateNumberTv = plateNumberTv;
    this.printerLoading = printerLoading;
    this.serverDownTv = serverDownTv;
    this.speedIm = speedIm;
    this.speedText = speedText;
    this.speedTv = speedTv;
    this.startTripBtn = startTripBtn;
    this.startTripCl = startTripCl;
    this.startTripLoadingCpb = startTripLoadingCpb;
    this.tariffIm = tariffIm;
    this.tariffText = tariffText;
    this.tariffTv = tariffTv;
    this.timeTv = timeTv;
    this.topPanel = topPanel;
    this.tripDataCl = tripDataCl;
    this.tripPassengerCl = tripPassengerCl;
    this.tripStatusCl = tripStatusCl;
    this.waitingTimeIm = waitingTimeIm;
    this.waitingTimeText = waitingTimeText;
    this.waitingTimeTv = waitingTimeTv;
  }

  /**
   * Satisfies ViewBinding.getRoot with a narrower return type, ConstraintLayout, so callers need
   * no cast to use layout-specific methods on the root.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument inflate with no parent and no attaching. The root gets no
   * layout params from a parent and stays detached until the caller adds getRoot() somewhere.
   */
  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: attachToParent may be true only with a non-null parent, because the parent is
   * dereferenced directly when attaching. With attachToParent false, the parent may be null.
   */
  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false as the attach flag, so the inflater uses parent only to build layout
    // params for the root. Attaching, when wanted, happens separately below, so bind still
    // receives the layout root rather than the parent the inflater would otherwise return.
    View root = inflater.inflate(R.layout.activity_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so a missing view still throws even though the root has
    // already been added to parent.
    return bind(root);
  }

  /**
   * Resolves every required child of rootView by id and returns a binding holding them all, or
   * throws NullPointerException naming the first id not found. rootView must be the root of a tree
   * whose root is a ConstraintLayout.
   */
  @NonNull
  public static ActivityDashboardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labeled block used as a single exit for failures. Each null lookup breaks out of it with id
    // still holding the id just tried, and the only normal way out is the return at its end.
    missingId: {
      id = R.id.background_image;
      // findChildViewById searches rootView's descendants but not rootView itself. The generic
      // result is cast to the declared type on assignment.
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      // Lookups run in this fixed order, so the error names the earliest missing id. For example,
      // in a layout lacking both currency_tv and data_ll, background_image and currency_text are
      // found, currency_tv fails, and data_ll is never checked.
      id = R.id.currency_text;
      TextView currencyText = ViewBindings.findChildViewById(rootView, id);
      if (currencyText == null) {
        break missingId;
      }

      id = R.id.currency_tv;
      TextView currencyTv = ViewBindings.findChildViewById(rootView, id);
      if (currencyTv == null) {
        break missingId;
      }

      id = R.id.data_ll;
      ConstraintLayout dataLl = ViewBindings.findChildViewById(rootView, id);
      if (dataLl == null) {
        break missingId;
      }

      id = R.id.data_profile_cl;
      ConstraintLayout dataProfileCl = ViewBindings.findChildViewById(rootView, id);
      if (dataProfileCl == null) {
        break missingId;
      }

      id = R.id.dist_text;
      TextView distText = ViewBindings.findChildViewById(rootView, id);
      if (distText == null) {
        break missingId;
      }

      id = R.id.dist_tv;
      TextView distTv = ViewBindings.findChildViewById(rootView, id);
      if (distTv == null) {
        break missingId;
      }

      id = R.id.driver_image_im;
      RoundedImageView driverImageIm = ViewBindings.findChildViewById(rootView, id);
      if (driverImageIm == null) {
        break missingId;
      }

      id = R.id.driver_name_tv;
      TextView driverNameTv = ViewBindings.findChildViewById(rootView, id);
      if (driverNameTv == null) {
        break missingId;
      }

      id = R.id.end_trip_btn;
      TextView endTripBtn = ViewBindings.findChildViewById(rootView, id);
      if (endTripBtn == null) {
        break missingId;
      }

      id = R.id.extras_text;
      TextView extrasText = ViewBindings.findChildViewById(rootView, id);
      if (extrasText == null) {
        break missingId;
      }

      id = R.id.extras_tv;
      TextView extrasTv = ViewBindings.findChildViewById(rootView, id);
      if (extrasTv == null) {
        break missingId;
      }

      id = R.id.fragmentContainerView;
      FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      id = R.id.ghazeer_logo;
      ImageView ghazeerLogo = ViewBindings.findChildViewById(rootView, id);
      if (ghazeerLogo == null) {
        break missingId;
      }

      id = R.id.id_number_tv;
      TextView idNumberTv = ViewBindings.findChildViewById(rootView, id);
      if (idNumberTv == null) {
        break missingId;
      }

      id = R.id.language_tv;
      TextView languageTv = ViewBindings.findChildViewById(rootView, id);
      if (languageTv == null) {
        break missingId;
      }

      id = R.id.last_receipt_im;
      ImageView lastReceiptIm = ViewBindings.findChildViewById(rootView, id);
      if (lastReceiptIm == null) {
        break missingId;
      }

      id = R.id.last_receipt_pb;
      ProgressBar lastReceiptPb = ViewBindings.findChildViewById(rootView, id);
      if (lastReceiptPb == null) {
        break missingId;
      }

      id = R.id.line1;
      View line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.logout_tv;
      TextView logoutTv = ViewBindings.findChildViewById(rootView, id);
      if (logoutTv == null) {
        break missingId;
      }

      id = R.id.manarko_logo;
      ImageView manarkoLogo = ViewBindings.findChildViewById(rootView, id);
      if (manarkoLogo == null) {
        break missingId;
      }

      id = R.id.meter_text;
      TextView meterText = ViewBindings.findChildViewById(rootView, id);
      if (meterText == null) {
        break missingId;
      }

      id = R.id.meter_tv;
      TextView meterTv = ViewBindings.findChildViewById(rootView, id);
      if (meterTv == null) {
        break missingId;
      }

      id = R.id.passenger_im;
      ImageView passengerIm = ViewBindings.findChildViewById(rootView, id);
      if (passengerIm == null) {
        break missingId;
      }

      id = R.id.passenger_text;
      TextView passengerText = ViewBindings.findChildViewById(rootView, id);
      if (passengerText == null) {
        break missingId;
      }

      id = R.id.passenger_tv;
      TextView passengerTv = ViewBindings.findChildViewById(rootView, id);
      if (passengerTv == null) {
        break missingId;
      }

      id = R.id.plate_number_tv;
      TextView plateNumberTv = ViewBindings.findChildViewById(rootView, id);
      if (plateNumberTv == null) {
        break missingId;
      }

      id = R.id.printer_loading;
      ProgressBar printerLoading = ViewBindings.findChildViewById(rootView, id);
      if (printerLoading == null) {
        break missingId;
      }

      id = R.id.server_down_tv;
      TextView serverDownTv = ViewBindings.findChildViewById(rootView, id);
      if (serverDownTv == null) {
        break missingId;
      }

      id = R.id.speed_im;
      ImageView speedIm = ViewBindings.findChildViewById(rootView, id);
      if (speedIm == null) {
        break missingId;
      }

      id = R.id.speed_text;
      TextView speedText = ViewBindings.findChildViewById(rootView, id);
      if (speedText == null) {
        break missingId;
      }

      id = R.id.speed_tv;
      TextView speedTv = ViewBindings.findChildViewById(rootView, id);
      if (speedTv == null) {
        break missingId;
      }

      id = R.id.start_trip_btn;
      TextView startTripBtn = ViewBindings.findChildViewById(rootView, id);
      if (startTripBtn == null) {
        break missingId;
      }

      id = R.id.start_trip_cl;
      ConstraintLayout startTripCl = ViewBindings.findChildViewById(rootView, id);
      if (startTripCl == null) {
        break missingId;
      }

      id = R.id.start_trip_loading_cpb;
      CircularProgressBar startTripLoadingCpb = ViewBindings.findChildViewById(rootView, id);
      if (startTripLoadingCpb == null) {
        break missingId;
      }

      id = R.id.tariff_im;
      ImageView tariffIm = ViewBindings.findChildViewById(rootView, id);
      if (tariffIm == null) {
        break missingId;
      }

      id = R.id.tariff_text;
      TextView tariffText = ViewBindings.findChildViewById(rootView, id);
      if (tariffText == null) {
        break missingId;
      }

      id = R.id.tariff_tv;
      TextView tariffTv = ViewBindings.findChildViewById(rootView, id);
      if (tariffTv == null) {
        break missingId;
      }

      id = R.id.time_tv;
      TextView timeTv = ViewBindings.findChildViewById(rootView, id);
      if (timeTv == null) {
        break missingId;
      }

      id = R.id.topPanel;
      ConstraintLayout topPanel = ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      id = R.id.trip_data_cl;
      ConstraintLayout tripDataCl = ViewBindings.findChildViewById(rootView, id);
      if (tripDataCl == null) {
        break missingId;
      }

      id = R.id.trip_passenger_cl;
      ConstraintLayout tripPassengerCl = ViewBindings.findChildViewById(rootView, id);
      if (tripPassengerCl == null) {
        break missingId;
      }

      id = R.id.trip_status_cl;
      ConstraintLayout tripStatusCl = ViewBindings.findChildViewById(rootView, id);
      if (tripStatusCl == null) {
        break missingId;
      }

      id = R.id.waiting_time_im;
      ImageView waitingTimeIm = ViewBindings.findChildViewById(rootView, id);
      if (waitingTimeIm == null) {
        break missingId;
      }

      id = R.id.waiting_time_text;
      TextView waitingTimeText = ViewBindings.findChildViewById(rootView, id);
      if (waitingTimeText == null) {
        break missingId;
      }

      // Last of the lookups; reaching the return below means all of them succeeded.
      id = R.id.waiting_time_tv;
      TextView waitingTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (waitingTimeTv == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens only here, after every lookup succeeded. A tree whose
      // root is some other ViewGroup therefore fails with ClassCastException rather than the
      // missing-view error.
      return new ActivityDashboardBinding((ConstraintLayout) rootView, backgroundImage, currencyText,
          currencyTv, dataLl, dataProfileCl, distText, distTv, driverImageIm, driverNameTv,
          endTripBtn, extrasText, extrasTv, fragmentContainerView, ghazeerLogo, idNumberTv,
          languageTv, lastReceiptIm, lastReceiptPb, line1, logoutTv, manarkoLogo, meterText,
          meterTv, passengerIm, passengerText, passengerTv, plateNumberTv, printerLoading,
          serverDownTv, speedIm, speedText, speedTv, startTripBtn, startTripCl, startTripLoadingCpb,
          tariffIm, tariffText, tariffTv, timeTv, topPanel, tripDataCl, tripPassengerCl, tripStatusCl,
          waitingTimeIm, waitingTimeText, waitingTimeTv);
    }
    // Reached only through a break, so id is the id that failed. getResourceName turns it into the
    // package:type/entry form; for example, an absent waiting_time_tv gives a message ending in
    // id/waiting_time_tv, prefixed by the app package.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as an unchecked NullPointerException, so callers are not forced to handle it, and an
    // incomplete layout surfaces at the inflate or bind call unless caught.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
