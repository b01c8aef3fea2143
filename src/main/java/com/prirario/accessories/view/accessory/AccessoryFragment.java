/*
 * Shows a vehicle's accessories as an expandable list grouped by category, with a detail panel for
 * the chosen product. setVehicleInfo asks the presenter to load. The presenter answers through
 * populateProducts, which stores the price, cart and required-product maps, builds the adapter and
 * clicks an item once the list is laid out. Clicking a child opens it and rebuilds the detail
 * ProductButton from the stored maps. Its require action goes to the presenter, whose results come
 * back through showProductRequiredData and showSaveRequiredSuccess. The fragment is registered on
 * EventBus only between onStart and onStop.
 */
package com.prirario.accessories.view.accessory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prirario.accessories.R;
import com.prirario.accessories.util.PreferenceHelper;
import com.prirario.accessories.util.ResourceUtil;
import com.prirario.accessories.view.adapter.AccessoriesExpandableAdapter;
import com.prirario.accessories.view.vehicleSelection.ProductButton;
import com.prirario.events.OnActivateTimeout;
import com.prirario.events.OnCartUpdateTablet;
import com.prirario.events.OnLoadCartCountEvent;
import com.prirario.model.Chart;
import com.prirario.model.Dealer;
import com.prirario.model.Product;
import com.prirario.model.Vehicle;
import com.prirario.util.android.CustomRelativeExpandableListView;
import com.prirario.util.android.DialogUtil;
import com.prirario.widget.SimpleProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccessoryFragment extends RequireProductFragment implements AccessoryContract.View {
    private View view;
    private FrameLayout detailContainer;
    private ExpandableListView listView;
    private SimpleProgressDialog progress;
    private AccessoriesExpandableAdapter adapter;
    private CustomRelativeExpandableListView customRelativeExpandableListView;

    private AccessoryContract.Presenter presenter;
    private PreferenceHelper preferenceHelper;

    private Map<Long, Double[]> priceMap;
    private Map<Long, String> cartMap;
    /**
     * Required products per parent product id, created in onCreateView and filled by
     * populateProducts and showSaveRequiredSuccess; reqProductPriceMap below holds their price
     * maps under the same keys.
     */
    private Map<Long, List<Product>> reqProductMap;
    private Map<Long, Map<Long, Double[]>> reqProductPriceMap;

    private Chart chart;
    private Dealer dealer;
    private Vehicle vehicle;

    private Long vehicleId;
    private String category;
    private Product selectedProduct;
    private ProductButton selectedAccessory;

    /**
     * The item opened last, kept so it can be closed when a different item opens.
     */
    private AccessoryListItem currentSelectedItem;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        view = inflater.inflate( R.layout.fragment_accessory, container, false );
        // Created here so that populateProducts merges into them rather than replacing them;
        // entries from earlier loads stay for the life of this view.
        reqProductMap = new HashMap<Long, List<Product>>();
        reqProductPriceMap = new HashMap<Long, Map<Long, Double[]>>();
        return view;
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );
        // setVehicleInfo calls this presenter, so it must not run before this point.
        presenter = new AccessoryPresenter( this );
        preferenceHelper = PreferenceHelper.getInstance();

        detailContainer = (FrameLayout) view.findViewById( R.id.detailContainer );

        customRelativeExpandableListView = (CustomRelativeExpandableListView) view.findViewById(R.id.customRelativeExpandableListView);
        listView = customRelativeExpandableListView.getExpandableListView();

        listView.setOnChildClickListener( new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick( ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l ) {
                // Every child comes from buildListItem, so the cast holds for this adapter.
                AccessoryListItem selectedItem = (AccessoryListItem) expandableListView.getExpandableListAdapter().getChild( groupPosition, childPosition );
                onChildItemClick( selectedItem );
                return false;
            }

        } );

        // Inherited field; showProductRequiredData checks whether it is visible, and loadDetails
        // and showSaveRequiredSuccess hide it.
        layoutRequired = view.findViewById( R.id.layoutRequired );
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register( this );
        // In dealer mode, each start posts OnActivateTimeout(true).
        if ( preferenceHelper.getInDealerMode() ) {
            EventBus.getDefault().post( new OnActivateTimeout( true ) );
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister( this );
    }

    public void setVehicleInfo( Long vehicleId, String category, Product productSelected ) {
        this.vehicleId = vehicleId;
        this.category = category;
        this.selectedProduct = productSelected;

        // A load runs when either value is present, so a null vehicleId with a category still
        // loads.
        if ( vehicleId != null || category != null ) {
            presenter.load( vehicleId, category );
        }
    }

    @Override
    public void showMessage( String message ) {
        DialogUtil.show( getContext(), "Accessories", message );
    }

    @Override
    public void populateProducts( List<String> categories, Map<String, List<Product>> productsByCategory, Map<Long, Double[]> priceMap, Chart chart, Vehicle vehicle, Map<Long, String> cartUpdateMap, Dealer dealer, Map<Long, List<Product>> reqProductMap, Map<Long, Map<Long, Double[]>> requiredProductPriceMap ) {
        this.priceMap = priceMap;
        this.chart = chart;
        this.vehicle = vehicle;
        this.dealer = dealer;
        this.cartMap = cartUpdateMap;

        // These maps are normally non-null from onCreateView, so new entries are merged in and
        // keys already present are overwritten.
        if ( this.reqProductMap == null ) {
            this.reqProductMap = reqProductMap;
        } else {
            this.reqProductMap.putAll( reqProductMap );
        }

        if ( this.reqProductPriceMap == null ) {
            this.reqProductPriceMap = requiredProductPriceMap;
        } else {
            this.reqProductPriceMap.putAll( requiredProductPriceMap );
        }

        // On tablets, builds the header from year, model and type and skips missing or blank
        // parts. For example, year 2019, model "M" and type "T" give "2019 M T"; with no year the
        // text is " M T".
        if ( ResourceUtil.isTablet() && vehicle != null ) {
            TextView tvCar = (TextView) view.findViewById( R.id.textViewCarModel );
            String vehicleString = "";
            if ( vehicle.getYear() != null ) {
                vehicleString = String.valueOf( vehicle.getYear() );
            }
            if ( vehicle.getModel() != null && !vehicle.getModel().trim().isEmpty() ) {
                vehicleString = vehicleString.concat( " " ).concat( vehicle.getModel() );
            }
            if ( vehicle.getType() != null && !vehicle.getType().trim().isEmpty() ) {
                vehicleString = vehicleString.concat( " " ).concat( vehicle.getType() );
            }
            tvCar.setText( vehicleString );
        }

        adapter = new AccessoriesExpandableAdapter( getContext(), categories, buildListItem( productsByCategory ) );
        listView.setAdapter( adapter );

        // Flat position of the row to auto-click, where row 0 is the header of group 0. With only
        // the target group expanded, each group before it takes one header row, so category index
        // 2 puts the headers at rows 0 to 2 and its first child at row 3. With no category, every
        // group is expanded and row 1 is the first child of group 0.
        int selectIndex = 1;

        if ( this.category != null && categories != null && !categories.isEmpty() ) {
            listView.collapseGroup( 0 );
            listView.expandGroup( categories.indexOf( this.category ), true );
            selectIndex = 1+ categories.indexOf( this.category );
        }
        else {
            if (categories != null && !categories.isEmpty()) {
                for(int i=0; i<categories.size(); i++) {
                    listView.expandGroup(i, false);
                }
            }
        }

        final int finalSelectIndexAt = selectIndex;

        // Posted so that it runs after the list has laid out the new adapter, because getChildAt
        // needs the rows to exist.
        listView.post( new Runnable() {
            @Override
            public void run() {

                if ( selectedProduct != null ) {
                    // Turns the product's group and child index into a flat position, then
                    // subtracts the first visible position to find the on-screen row.
                    // performItemClick routes through the child click listener, so the item opens
                    // and its details load as if tapped.
                    Integer[] index = adapter.getGroupAndItemByProduct( selectedProduct );
                    long pos = ExpandableListView.getPackedPositionForChild( index[0], index[1] );
                    int itemIndex = listView.getFlatListPosition( pos );
                    int lastItemPosition = itemIndex - listView.getFirstVisiblePosition();

                    long id = listView.getExpandableListAdapter().getChildId( index[0], index[1] );
                    View selectItemView = listView.getChildAt( lastItemPosition );

                    listView.performItemClick( selectItemView, itemIndex, id );
                }
                else {
                    // Without a preselected product, clicks the row at finalSelectIndexAt, passing
                    // a view built fresh from the adapter.
                    listView.performItemClick( listView.getAdapter().getView( finalSelectIndexAt, null, null ), finalSelectIndexAt, listView.getItemIdAtPosition( finalSelectIndexAt ) );
                }


            }
        } );

    }

    public Long getVehicleId() {
        return vehicleId;
    }

    /**
     * Replaces the detail panel with a new ProductButton. It gets the shared price, chart,
     * vehicle, cart and dealer state plus this product's required list and prices, which are null
     * when none are stored. The required panel is hidden first.
     */
    private void loadDetails( Product product ) {

        if ( layoutRequired != null ) {
            layoutRequired.setVisibility( View.GONE );
        }

        if ( detailContainer != null ) {
            detailContainer.removeAllViews();
        }

        List<Product> requiredProducts = reqProductMap.get( product.getProductId() );
        Map<Long, Double[]> requiredPriceMap = reqProductPriceMap.get(product.getProductId());
        selectedAccessory = new ProductButton( requireContext(), product, priceMap, chart, vehicle, cartMap, dealer, requiredProducts, requiredPriceMap );
        selectedAccessory.setActionListener( new ProductButton.ActionListener() {
            @Override
            public void onClickRequire( Product product ) {
                // The presenter is asked only when the product has a non-empty required CSV.
                if (  product.getRequiredCsv() != null && !product.getRequiredCsv().isEmpty() ) {
                    presenter.getRequiredProducts( dealer,vehicleId, product );
                }
            }
        } );
        selectedAccessory.showDetails();

        if ( detailContainer != null ) {
            detailContainer.addView( selectedAccessory );
        }

    }

    @Override
    public void showProductRequiredData( Product product, List<Product> requiredProducts, Map<Long, Double[]> productPriceListMap, Map<Long,String> selectedRequiredMap ) {
        // Opens the popup only while the required panel is not visible, so a second result does
        // not reopen it over the first.
        if ( layoutRequired.getVisibility() != View.VISIBLE  ) {
            showRequiredPopup( dealer, product, priceMap, requiredProducts, productPriceListMap, selectedRequiredMap );
        }
    }

    @Override
    public void showSaveRequiredSuccess( Map<Long, String> cartUpdateMap, List<Product> requiredProducts, Map<Long,Double[]> requiredPriceMap ) {
        // Posts a cart count refresh and closes the required panel. The saved required list is
        // stored under the displayed product's id, so a later loadDetails for that product shows
        // it.
        EventBus.getDefault().post( new OnLoadCartCountEvent() );
        layoutRequired.setVisibility( View.GONE );
        if ( adapter != null ) {
            // The cart map is replaced only when an adapter exists; before the first
            // populateProducts the old map stays.
            this.cartMap = cartUpdateMap;
            adapter.setCartMap( cartUpdateMap );
        }
        if ( selectedAccessory != null ) {
            selectedAccessory.setRequiredProductList( requiredProducts, requiredPriceMap );
            selectedAccessory.setCartMap( cartUpdateMap );
            reqProductMap.put( selectedAccessory.getProduct().getProductId(), requiredProducts );
            reqProductPriceMap.put( selectedAccessory.getProduct().getProductId(), requiredPriceMap );
        }
    }

    @Override
    public void showWaitLoad( boolean showLoad ) {
        if ( showLoad ) {
            showWaitDialog();
        }
        else {
            hideWaitDialog();
        }
    }

    private void showWaitDialog() {
        // Created lazily once and reused; dismiss detaches its window but keeps the instance for
        // the next show.
        if ( progress == null ) {
            progress = new SimpleProgressDialog( requireContext() );
        }
        progress.show();
    }


    private void hideWaitDialog() {
        if ( progress != null ) {
            progress.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnCartUpdate( OnCartUpdateTablet cartUpdate ) {
        if ( cartUpdate != null ) {
            presenter.cartUpdate();
            if ( selectedAccessory != null ) {
                selectedAccessory.toggleCartAction();
            }
        }
    }

    @Override
    public void updateCartMap( Map<Long,String> cartMap  ) {
        // Copies into the existing map instead of replacing the reference, so any holder of this
        // same map object sees the new contents.
        if ( this.cartMap == null ) {
            this.cartMap = new HashMap<>();
        }
        this.cartMap.clear();
        this.cartMap.putAll( cartMap );
    }

    /**
     * Returns the on-screen row for a visible position and otherwise a view built fresh from the
     * adapter. For example, with first visible 5 and 4 children, positions 5 to 8 are on screen
     * and position 7 is child 2.
     */
    public View getViewByPosition( int pos, ListView listView ) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;


        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView( pos, null, listView );
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Scans every flat position for a row whose tag is an open AccessoryListItem and returns that
     * position, or null when none is open. Off-screen rows are built anew for each check.
     */
    private Integer getSelectedIndex() {
        for( int i=0; i< listView.getCount(); i++ ) {
            System.out.println("Item count : " + i );
            View v = getViewByPosition( i, listView );
            if ( v != null && v.getTag() != null ) {
                Object tag = v.getTag();
                if ( tag instanceof AccessoryListItem ) {
                    AccessoryListItem item = (AccessoryListItem) tag;
                    if ( item.isOpen() ) {
                        return i;
                    }
                }
            }
        }

        return null;
    }

    /**
     * The TreeMap copy orders categories by key. Each product list is sorted by name, ignoring
     * case, in place, so the caller's lists are reordered too. Null or empty lists are left out,
     * so those categories get no group.
     */
    private TreeMap<String, List<AccessoryListItem>> buildListItem( Map<String, List<Product>> productMap ){

        TreeMap<String, List<AccessoryListItem>> listGroups = new TreeMap<>();

        Map<String, List<Product>> productsMapSorted = new TreeMap<>(productMap);
        if ( productMap != null && !productMap.isEmpty() ) {
            Set<String> keys = productsMapSorted.keySet();

            for (String category: keys) {
                List<Product> products = productMap.get(category);

                if (products != null && !products.isEmpty()) {
                    List<AccessoryListItem> listItems = new ArrayList<>();

                    Collections.sort(products,new Comparator<Product>() {
                        @Override
                        public int compare(Product prod1, Product prod2) {
                            return prod1.getName().compareToIgnoreCase(prod2.getName());
                        }
                    });

                    for (Product product : products) {
                        listItems.add(new AccessoryListItem(product));
                    }
                    listGroups.put(category, listItems);
                }
            }

        }
        return listGroups;
    }


    private void onChildItemClick( AccessoryListItem selectedItem ) {

            // Only a closed item reacts, so tapping the open item does nothing and open is always
            // true here. The previously opened item is closed unless it equals this one.
            if ( !selectedItem.isOpen() ) {
                boolean open = !selectedItem.isOpen();
                selectedItem.setOpen( open );
                if ( currentSelectedItem != null ) {
                    if ( selectedItem.equals( currentSelectedItem ) ) {
                        currentSelectedItem.setOpen( open );
                    }
                    else {
                        currentSelectedItem.setOpen( false );
                    }
                }

                AccessoriesExpandableAdapter adapter = (AccessoriesExpandableAdapter) listView.getExpandableListAdapter();
                adapter.notifyDataSetChanged();
                loadDetails( selectedItem.getProduct() );

                currentSelectedItem = selectedItem;
            }
    }

    /**
     * Hook from RequireProductFragment for the user's required-product choice; it passes the
     * choice to the presenter to save.
     */
    @Override
    protected void updateRequiredProducts( Product selectedProduct, Set<Product> products) {
        presenter.savedRequiredProducts( selectedProduct, products );

    }

}
