/*
 * View binding for layout/privacy_policy.xml, written the way the view-binding generator writes
 * one: inflate builds the layout and looks its views up once, getRoot returns the top view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.queeclink.home.R;

public final class PrivacyPolicyBinding {

    private final LinearLayout rootView;

    public final TextView policyText;

    private PrivacyPolicyBinding(LinearLayout rootView, TextView policyText) {
        this.rootView = rootView;
        this.policyText = policyText;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static PrivacyPolicyBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.privacy_policy, null, false);
        return new PrivacyPolicyBinding((LinearLayout) root, (TextView) root.findViewById(R.id.policy_text));
    }
}
