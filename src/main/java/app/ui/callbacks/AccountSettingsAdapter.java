/*
 * Gives the account settings list its click handling, where each TVSetting item dispatches on its
 * integer type to one action. Type 0 flips a Boolean boot-start flag stored with Hawk and
 * refreshes its row and icon. Types 1 and 2 open the language picker with language_type 0 or 1, 3
 * opens feedback, 4 shows a confirm dialog, and 5 checks or requests storage permission. Type 6
 * opens device binding, and 7 sends an unbind GET whose reply AccountLogoutCallback handles.
 * Non-TVSetting items and other types do nothing.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;

import com.box.imtv.base.BaseActivity;
import com.box.imtv.bean.Header;
import com.box.imtv.bean.TVSetting;
import com.box.imtv.ui.AccountActivity;
import com.box.imtv.ui.BindingDeviceActivity;
import com.box.imtv.ui.FeedbackActivity;
import com.box.imtv.widgets.focus.MyItemBridgeAdapter;
import com.ixnolin.video.ui.LanguageSelectActivity;
import com.garrarel.imlive.tw.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.orhanobut.hawk.Hawk;

import app.dialog.ConfirmDialog;
import app.ui.util.ApiUrls;

public class AccountSettingsAdapter extends MyItemBridgeAdapter {

    /**
     * Owning screen, used as the Context for intents and dialogs and for its settingsAdapter and
     * storage-permission callback.
     */
    public final AccountActivity activity;

    public AccountSettingsAdapter(AccountActivity activity, ObjectAdapter adapter) {
        super(adapter);
        this.activity = activity;
    }

    @Override
    public MyItemBridgeAdapter.OnItemClickListener createClickListener() {
        return new MyItemBridgeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, Presenter.ViewHolder itemHolder, Object item, int position) {
                if (item instanceof TVSetting) {
                    TVSetting setting = (TVSetting) item;
                    switch (setting.getType()) {
                        case 0: {
                            ImageView moreView = itemHolder.view.findViewById(R.id.setting_more);
                            // Skips the toggle when the row has no setting_more icon or its stored
                            // object is not a Boolean, so the cast below cannot fail.
                            if (moreView == null || setting.getObject() == null
                                    || !(setting.getObject() instanceof Boolean)) {
                                break;
                            }
                            // toggle the start-on-boot setting
                            boolean bootStart = !(Boolean) setting.getObject();
                            // Saves the flag first, then stores it in the item and replaces the
                            // item at the same position so the row rebinds; for example, a stored
                            // false becomes true, is saved, and the icon switches to the yes
                            // image.
                            Hawk.put("device_boot_start", bootStart);
                            setting.setObject(bootStart);
                            activity.settingsAdapter.replace(position, setting);
                            moreView.setImageResource(bootStart ? R.mipmap.yes : R.mipmap.right);
                            break;
                        }
                        case 1: {
                            Intent intent = new Intent();
                            intent.putExtra("language_type", 0);
                            intent.setClass(activity, LanguageSelectActivity.class);
                            activity.startActivity(intent);
                            break;
                        }
                        case 2: {
                            Intent intent = new Intent();
                            intent.putExtra("language_type", 1);
                            intent.setClass(activity, LanguageSelectActivity.class);
                            activity.startActivity(intent);
                            break;
                        }
                        case 3: {
                            Intent intent = new Intent(activity, FeedbackActivity.class);
                            intent.putExtra("feedback_type", 0);
                            activity.startActivity(intent);
                            break;
                        }
                        case 4:
                            new ConfirmDialog(activity).show();
                            break;
                        case 5:
                            // When the permission is already held, the activity callback runs at
                            // once with true; otherwise only the request is made here.
                            if (BaseActivity.hasPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                                activity.onStoragePermissionGranted(true);
                            } else {
                                BaseActivity.requestStoragePermission(activity);
                            }
                            break;
                        case 6:
                            activity.startActivity(new Intent(activity, BindingDeviceActivity.class));
                            break;
                        case 7: {
                            // Cancelling the unbind tag first means repeated clicks do not leave
                            // several unbind requests pending at once.
                            OkGo.OkGoHolder.INSTANCE.cancelTag("unbind");
                            String url = ApiUrls.baseUrl + "/unbind";
                            ((GetRequest) new GetRequest<Header>(url).tag("unbind"))
                                    .execute(new AccountLogoutCallback(activity));
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        };
    }
}
