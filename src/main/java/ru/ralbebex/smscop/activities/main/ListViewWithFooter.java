/*
 * Shows a list in a layout that adds a footer of action buttons and a segmented radio control,
 * which subclasses show or hide through the helper methods. onCreateView inflates the layout and
 * onActivityCreated then looks up the views, so the button fields and helpers can be used only
 * after that callback. The fragment registers itself as the segmented control's listener, and its
 * handler here is empty for subclasses to override.
 */
package ru.ralbebex.smscop.activities.main;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import ru.ralbebex.smscop.R;
import ru.ralbebex.smscop.segmentedcontrol.SegmentedRadioGroup;

public class ListViewWithFooter extends ListFragment implements RadioGroup.OnCheckedChangeListener{

    protected View mFooterBlock;
    public Button mFAS;
    public Button mDelete;
    public Button mNotSpam;
    public Button mCancel;
    protected SegmentedRadioGroup mSegmentedViewControl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.listfragment_withfooter, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is the view returned by onCreateView, so every id looked up here must exist in
        // listfragment_withfooter or the field stays null.
        mFooterBlock = getView().findViewById(R.id.listfooter_footerblock);
        mFAS  =(Button)getView().findViewById(R.id.fas);
        mDelete  =(Button)getView().findViewById(R.id.delete);
        mNotSpam =(Button)getView().findViewById(R.id.notspam);
        mCancel = (Button)getView().findViewById(R.id.cancel);
        mSegmentedViewControl = (SegmentedRadioGroup)getView().findViewById(R.id.segment_control);
        mSegmentedViewControl.setOnCheckedChangeListener(this);
    }

    protected void showSegmentedView(){
        mSegmentedViewControl.setVisibility(View.VISIBLE);
    }

    protected void hideSegmentedView(){
        mSegmentedViewControl.setVisibility(View.GONE);
    }

    protected void showFooter() {
        mFooterBlock.setVisibility(View.VISIBLE);
    }

    public void hideFooter() {
        mFooterBlock.setVisibility(View.GONE);
    }

    /**
     * i is the id of the newly checked segment.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

    }

    /**
     * Each call looks up black_item again instead of caching it; showNormal reverses this by
     * setting GONE.
     */
    public void hideView() {
        getView().findViewById(R.id.black_item).setVisibility(View.VISIBLE);
    }

    public void showNormal() {
        getView().findViewById(R.id.black_item).setVisibility(View.GONE);
    }
}
