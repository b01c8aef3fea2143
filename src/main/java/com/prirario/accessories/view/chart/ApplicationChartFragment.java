/*
 * Displays a PDF chart from a local file path, with a back button. The host must call setUrl
 * before the fragment starts. Views are inflated in onCreateView and looked up in
 * onActivityCreated, and onStart posts initializeChart to the PDF view's queue so that loading
 * runs after the start pass. In dealer mode, each resume posts an OnActivateTimeout event on the
 * default EventBus.
 */
package com.prirario.accessories.view.chart;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.barteksc.pdfviewer.PDFView;
import com.prirario.accessories.R;
import com.prirario.accessories.util.PreferenceHelper;
import com.prirario.accessories.util.ResourceUtil;
import com.prirario.events.OnActivateTimeout;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * A simple {@link Fragment} subclass.
 *
 */
public class ApplicationChartFragment extends Fragment {

    private static String CHART_URL = "url";

    private View view;
    private String url;
    private PDFView pdfView;
    private LinearLayout btnBackButton;

    public ApplicationChartFragment() {
        // Required empty public constructor
    }

    //-----------------------------------------------------------------------------------------------
    // Lifecycles
    //-----------------------------------------------------------------------------------------------
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = layoutInflater.inflate(R.layout.fragment_chart, viewGroup, false);

        return view;
    }

    private PreferenceHelper preferenceHelper;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        preferenceHelper = PreferenceHelper.getInstance();
        pdfView = view.findViewById(R.id.pdfView);
        btnBackButton = view.findViewById(R.id.btnBackButton);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posting defers loading until the view's message queue runs it, after onStart returns;
        // this repeats on every start and reloads the file.
        pdfView.post(new Runnable() {
            @Override
            public void run() {

                initializeChart();
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();

        if (preferenceHelper.getInDealerMode()) {
            EventBus.getDefault().post(new OnActivateTimeout(true));
        }
    }

    public void initializeChart() {
        // A path that does not name an existing file only shows a short toast; the back button is
        // still wired below.
        if (ResourceUtil.fileExist(url)) {
            File file = ResourceUtil.getFile(url);

            pdfView.fromFile(file).load();
        } else
            Toast.makeText(getContext(), "No pdf file found", Toast.LENGTH_SHORT).show();

        // The back listener is set here, so the button does nothing until the posted load step has
        // run.
        btnBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity act = getActivity();
                act.onBackPressed();
            }
        });

    }

    public void setUrl(String url) {
        this.url = url;
    }
}
