/*
 * Shows the confirmation screen after an order or wish list is sent, as a LinearLayout that
 * inflates its own layout. Every constructor runs initView, which binds the child views, picks the
 * dealer-mode or customer wording from PreferenceHelper, fills the policy footer links and, on
 * tablets only, the confirmation image. The host then calls setDealer to fill the dealer block and
 * setOrders to hold the cart that the email action hands back. Home and email taps go out only
 * through the OrderCompletePanelEvent given to setEvent; with no event set, those taps are
 * ignored.
 */
package com.prirario.accessories.view.cart;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirario.accessories.R;
import com.prirario.accessories.util.PreferenceHelper;
import com.prirario.accessories.util.ResourceUtil;
import com.prirario.accessories.view.policy.PrivacyPolicyActivity;
import com.prirario.accessories.view.privacy.VehicleDataPrivacyActivity;
import com.prirario.accessories.view.terms.TermsActivity;
import com.prirario.model.Dealer;
import com.prirario.model.OrderDetail;
import com.prirario.model.Orders;
import com.prirario.util.android.ActivityUtil;
import com.prirario.util.android.UIUtil;

import java.io.File;
import java.util.List;

public class OrderCompletePanel extends LinearLayout {

    private Context context;
    private View view;
    /**
     * Receiver for home and send-to-customer taps; it may stay null, and each tap checks it before
     * calling.
     */
    private OrderCompletePanelEvent event;

    private TextView tvDisplay1;
    private TextView tvDisplay2;
    private TextView tvDealerName;
    private TextView tvDealerAddress;
    private TextView tvAlternative;
    private Button btnBack;

    private PreferenceHelper preferenceHelper;


    //Send shopping cart to customer
    private Orders orders;
    /**
     * Cart lines kept beside orders; both are passed unchanged to sendToCustomer, so they stay
     * null until setOrders runs.
     */
    private List<OrderDetail> items;
    private ImageView imgEmailCustomer;
    private TextView tvEmailCustomer;


    public void setEvent(OrderCompletePanelEvent event) {
        this.event = event;
    }

    public OrderCompletePanel(Context context) {
        super(context);
        initView(context);
    }

    public OrderCompletePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OrderCompletePanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        preferenceHelper = PreferenceHelper.getInstance();

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout to the panel itself, so the
        // returned view is the panel and finds the same children.
        view = inflater.inflate(R.layout.order_complete_message, this);

        tvDisplay1 = (TextView)view.findViewById(R.id.textViewDisplay1);
        tvDisplay2 = (TextView)view.findViewById(R.id.textViewDisplay2);
        tvDealerName = (TextView)view.findViewById(R.id.textViewDealerName);
        tvDealerAddress = (TextView)view.findViewById(R.id.textViewDealerAddress);
        tvAlternative = (TextView)view.findViewById(R.id.textViewAlternative);
        btnBack = (Button)view.findViewById(R.id.buttonBack);

        tvEmailCustomer = view.findViewById(R.id.textViewEmail);
        imgEmailCustomer = view.findViewById(R.id.imageViewEmail);

        tvAlternative.setVisibility(View.GONE);

        // One listener serves the back button and both email views and tells them apart by id; the
        // two checks are independent, not else-if.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (view.getId() == btnBack.getId()) {
                    if (event != null)
                        event.onClickHomeBtn();
                }

                if (view.getId() == imgEmailCustomer.getId() || view.getId() == tvEmailCustomer.getId()) {
                    if (event != null)
                        event.sendToCustomer(orders, items);
                }
            }
        };

        btnBack.setOnClickListener(listener);

        // The email views are treated as optional in the layout, so they are wired only when
        // found.
        if (tvEmailCustomer != null)
            tvEmailCustomer.setOnClickListener(listener);

        if (imgEmailCustomer != null)
            imgEmailCustomer.setOnClickListener(listener);

        // Dealer mode shows a single sent-wish-list line and hides the dealer block; customer mode
        // shows the completion message and the dealer block. Both branches hide the email views,
        // so a send-to-customer tap can only come once something makes them visible again.
        if (preferenceHelper.getInDealerMode()) {
            tvDisplay2.setVisibility(View.GONE);
            tvDealerName.setVisibility(View.GONE);
            tvDealerAddress.setVisibility(View.GONE);
            tvDisplay1.setText("The customer Wish List has been sent.");

            if (tvEmailCustomer != null)
                tvEmailCustomer.setVisibility(View.GONE);

            if (imgEmailCustomer != null)
                imgEmailCustomer.setVisibility(View.GONE);

        } else {
            tvDisplay2.setVisibility(View.VISIBLE);
            tvDealerName.setVisibility(View.VISIBLE);
            tvDealerAddress.setVisibility(View.VISIBLE);
            tvDisplay1.setText(getResources().getString(R.string.order_completion_message));
            tvDisplay2.setText("If you have any questions, feel free to\ncontact your dealer.");

            if (tvEmailCustomer != null)
                tvEmailCustomer.setVisibility(View.GONE);

            if (imgEmailCustomer != null)
                imgEmailCustomer.setVisibility(View.GONE);
        }

        // The confirmation image is loaded only on tablets; on phones its view keeps the state the
        // layout gives it.
        if (ResourceUtil.isTablet()) {
            showOrderImage((ImageView) view.findViewById(R.id.imageViewConfirmImage));
        }
        createSpannableTextViewContent();

        // Uses the panel's window token to close any soft keyboard still open when the panel is
        // built.
        hideKeyboardFrom(context, view);
    }

    private void createSpannableTextViewContent(){
        // The span offsets below index into this exact string, so any change to its wording needs
        // all three setSpan ranges recomputed.
        String strLink = "Please see our Vehicle Data Privacy Policy, Privacy Policy, Legal Terms and Conditions.";
        SpannableString linkText = new SpannableString(strLink);

        // Each span opens its own screen and overrides the default look with the link colour and
        // an underline.
        ClickableSpan policy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ActivityUtil.gotoActivity(getContext(), VehicleDataPrivacyActivity.class);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getContext().getResources().getColor(R.color.colorLinkText));
                ds.setUnderlineText(true);
            }
        };
        ClickableSpan privacyPolciy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ActivityUtil.gotoActivity(getContext(), PrivacyPolicyActivity.class);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getContext().getResources().getColor(R.color.colorLinkText));
                ds.setUnderlineText(true);
            }
        };
        ClickableSpan terms = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ActivityUtil.gotoActivity(getContext(), TermsActivity.class);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getContext().getResources().getColor(R.color.colorLinkText));
                ds.setUnderlineText(true);
            }
        };

        // End offsets are exclusive. "Vehicle Data Privacy Policy" starts at 15 and is 27
        // characters, so it ends before 42. "Privacy Policy" runs from 44 to 58, and "Legal Terms
        // and Conditions" runs from 60 to 86. The commas, the spaces and the final period stay
        // unlinked.
        linkText.setSpan(policy, 15, 42, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        linkText.setSpan(privacyPolciy, 44, 58, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        linkText.setSpan(terms, 60, 86, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The movement method lets the spans take taps.
        TextView tvLinks = view.findViewById(R.id.textViewFooterText);
        tvLinks.setText(linkText);
        tvLinks.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Fills the dealer block and the optional alternative line. A null dealer leaves the name and
     * address text as they were. A null alternative hides that line; any other value, even an
     * empty one, shows it.
     */
    public void setDealer(Dealer dealer, String alternative) {

        if (dealer != null) {
            tvDealerName.setText(dealer.getDisplayName());
            tvDealerAddress.setText(dealer.getDisplayAddress());
        }

        if (alternative == null) {
            tvAlternative.setVisibility(View.GONE);
        } else {
            tvAlternative.setVisibility(View.VISIBLE);
            tvAlternative.setText(alternative);
        }
    }

    /**
     * Only stores the cart that a later email tap hands to sendToCustomer; nothing is displayed
     * here.
     */
    public void setOrders(Orders orders, List<OrderDetail> items) {
        this.orders = orders;
        this.items = items;
    }

    /**
     * Callbacks the host implements; the panel leaves going home and sending to the customer to
     * the host.
     */
    public interface OrderCompletePanelEvent {
        void onClickHomeBtn();
        void sendToCustomer(Orders orders, List<OrderDetail> items);
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // Hide keyboard
    //
    ////////////////////////////////////////////////////////////////////////////////////
    public static void hideKeyboardFrom (Context context, View view) {
        // Hides the soft keyboard for the window that holds the given view; 0 passes no extra hide
        // flags.
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Loads the configured confirmation image only when the setting is a non-blank path to an
     * existing file.
     */
    private void showOrderImage(ImageView image) {
        PreferenceHelper helper = PreferenceHelper.getInstance();
        String path = helper.getAppSettingConfirmImage();
        if ((path != null) && (!path.trim().isEmpty())) {
            if (ResourceUtil.fileExist(path)) {
                File imgFile = ResourceUtil.getFile(path);
                UIUtil.setImage(image, imgFile);
            }
        }

        // Visibility is set in every case, so a blank or missing path still shows the image view
        // with whatever it already holds.
        image.setVisibility(View.VISIBLE);
    }
}
