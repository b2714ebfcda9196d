/*
 * Shows the app or book list of one membership store, with a header of store details, building on
 * AppListFragment's list, search and ordering helpers. On creation it requires a store login
 * through ShowLoginDialog. After login, a store passed to the constructor is shown directly;
 * otherwise MembershipListDialog asks for one. Cancelling that first pick, getting an empty list,
 * or failing or cancelling login all lead to the activity's back action. A title-bar button
 * reopens the store list to switch stores later. Back presses first undo a change of list type
 * before letting the activity handle them.
 */
package com.bralador.pqandroid.fragment.membership;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.store.AppListFragment;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.store.dialog.ShowLoginDialog;
import com.bralador.pqandroid.store.entity.MembershipStore;
import com.bralador.pqandroid.store.entity.StoreProduct;
import com.bralador.pqbos.model.dialog.MessageDialog;

import java.util.HashMap;

public class MembershipStoreFragment extends AppListFragment implements ShowLoginDialog.LoginDialogListener, MenuFileActivity.OnBackButtonClickListener

{
    /**
     * Passed to changeNaviBarState on every onCreateView.
     */
    private static final int VIEW_STATE = 3;
    /**
     * Starts at the app list. initContentsView passes it as the default, so rebuilding for another
     * store keeps the last chosen type.
     */
    private int m_nLibType_cur = 1;
    /**
     * Key under which the HashMap constructor looks for a preselected store.
     */
    public static final String BUNDLE_KEY_MEMBERSHIP_STORE_INFO = "store_info";
    private MembershipStore m_membershipStoreInfo;
    /**
     * Set by the app and book buttons and cleared by onBackPressed, which uses it to decide
     * whether to consume a back press.
     */
    private boolean m_bLibTypeIsChanged = false;
    private MenuFileActivity m_mainActivity;
    private TextView m_tvMembershipName;
    private View m_membershipStoreFragment;

    public MembershipStoreFragment() {
    }

    /**
     * A null map or a missing key leaves the store null, so actionLoginSuccess will ask for one. A
     * value that is not a MembershipStore fails the cast.
     */
    public MembershipStoreFragment(HashMap<String, Object> hashMap) {
        if(hashMap != null && hashMap.containsKey(BUNDLE_KEY_MEMBERSHIP_STORE_INFO)) {
            m_membershipStoreInfo = (MembershipStore)hashMap.get(BUNDLE_KEY_MEMBERSHIP_STORE_INFO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment depends on MenuFileActivity for navigation state, back handling,
        // environment info and the navigation manager.
        m_mainActivity = (MenuFileActivity)MembershipStoreFragment.this.getActivity();
        m_mainActivity.changeNaviBarState(VIEW_STATE);
        m_mainActivity.setOnBackButtonClickLinstener(this);
        m_membershipStoreFragment = inflater.inflate(R.layout.fragment_membership_store, container, false);

        ImageButton imgBtnHome = (ImageButton)m_membershipStoreFragment.findViewById(R.id.btn_titlebar_back);
        m_mainActivity.initBackBtn(imgBtnHome);

        m_tvMembershipName = (TextView)m_membershipStoreFragment.findViewById(R.id.tv_titlebar_membership_name);
        // Placeholder title until a store is chosen; initMembershipStoreInfoView then replaces it
        // with the market name.
        m_tvMembershipName.setText("멤버쉽 스토어");
        initStoreAction();
        initMembershipStoreListBtn();

        // If the store login is already active, contents load at once. Otherwise the login dialog
        // later calls actionLoginSuccess, actionLoginFail or actionLoginCancel on this fragment.
        if(m_mainActivity.getEnvironmentInfo().isStoreLogin()) {
            actionLoginSuccess();
        }
        else {
            new ShowLoginDialog(m_mainActivity, m_mainActivity.getEnvironmentInfo(), this).showLoginViewDialog();
        }

        return m_membershipStoreFragment;
    }

    /**
     * Store switcher. Unlike the startup picker, a cancel keeps the current store, and an empty
     * list only shows a message without leaving the screen.
     */
    private void initMembershipStoreListBtn() {
        ImageButton imgBtnStoreList = (ImageButton)m_membershipStoreFragment.findViewById(R.id.btn_membership_list);
        imgBtnStoreList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MembershipListDialog dialog = new MembershipListDialog(m_mainActivity, MembershipListDialog.MEMBERSHIP_TYPE_GENERAL, new MembershipListDialog.DialogListener() {
                    @Override
                    public void onMembershipStoreClick(MembershipStore membershipStore) {
                        // If no store has been chosen yet, the content is built for the picked
                        // one. The content is rebuilt only when a
                        // different store is picked.
                        if(m_membershipStoreInfo == null || !m_membershipStoreInfo.equals(membershipStore)) {
                            m_membershipStoreInfo = membershipStore;
                            initContentsView();
                        }
                    }

                    @Override
                    public void onDialogCancel() {

                    }

                    @Override
                    public void listIsEmpty() {
                        MessageDialog.showAlertDialog(m_mainActivity, R.string.msg_alarm, R.string.msg_storeactivity_1, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                            }
                        });
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Must run only once m_membershipStoreInfo is set, since the header and getStoreProductList
     * read it. It runs again on every store change, re-initialising the type buttons, search,
     * order spinner and list.
     */
    private void initContentsView() {
        initMembershipStoreInfoView();
        initLibTypeBtn(m_membershipStoreFragment, R.id.btn_app, R.id.btn_book, m_nLibType_cur);

        initSearchView(m_mainActivity, m_membershipStoreFragment, R.id.et_titlebar_search_key, R.id.btn_titlebar_search);
        Spinner spinnerOrder = (Spinner)m_membershipStoreFragment.findViewById(R.id.spinner_order);
        initOrderSpinner(spinnerOrder, false);

        initLibListView(m_membershipStoreFragment, R.id.lv_app_list);
    }

    /**
     * Copies the selected store's name into the title bar and its admin, member count, open date
     * and app count into the header.
     */
    private void initMembershipStoreInfoView() {
        m_tvMembershipName.setText(m_membershipStoreInfo.getMarketName());
        ((TextView)m_membershipStoreFragment.findViewById(R.id.tv_admin_id)).setText(m_membershipStoreInfo.getMarketAdmin());
        ((TextView)m_membershipStoreFragment.findViewById(R.id.tv_num_of_member)).setText(m_membershipStoreInfo.getMarketUserCount());
        ((TextView)m_membershipStoreFragment.findViewById(R.id.tv_open_date)).setText(m_membershipStoreInfo.getMarketDate());
        ((TextView)m_membershipStoreFragment.findViewById(R.id.tv_num_of_app)).setText(m_membershipStoreInfo.getMarketAppCount());
    }

    /**
     * With a store already given to the constructor, the picker is skipped. Without one, a cancel
     * or an empty list leaves the screen, because there is nothing to show.
     */
    @Override
    public void actionLoginSuccess() {
        if(m_membershipStoreInfo == null) {
            MembershipListDialog storeListDialog = new MembershipListDialog(m_mainActivity, MembershipListDialog.MEMBERSHIP_TYPE_GENERAL, new MembershipListDialog.DialogListener() {
                @Override
                public void onMembershipStoreClick(MembershipStore membershipStore) {
                    m_membershipStoreInfo = membershipStore;
                    initContentsView();
                }

                @Override
                public void onDialogCancel() {
                    m_mainActivity.onBackPressed();
                }

                @Override
                public void listIsEmpty() {
                    MessageDialog.showAlertDialog(m_mainActivity, R.string.msg_alarm, R.string.msg_storeactivity_1, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            m_mainActivity.onBackPressed();
                        }
                    });
                }
            });
            storeListDialog.show();
        }
        else {
            initContentsView();
        }
    }

    @Override
    public void actionLoginFail() {
        MessageDialog.showAlertDialog(m_mainActivity, R.string.msg_showlogindialog_2, R.string.msg_showlogindialog_3, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                m_mainActivity.onBackPressed();
            }
        });
    }

    @Override
    public void actionLoginCancel() {
        MessageDialog.showAlertDialog(m_mainActivity, R.string.msg_showlogindialog_2, R.string.launcher_msg_login_cancel, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                m_mainActivity.onBackPressed();
            }
        });
    }

    @Override
    protected void initLibTypeBtn(View fragmentView, int appID, int bookID, int nDefaultLibType) {
        super.initLibTypeBtn(fragmentView, appID, bookID, nDefaultLibType);

        m_imgBtnApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_bLibTypeIsChanged = true;
                initLibListView(1);
            }
        });

        m_imgBtnBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_bLibTypeIsChanged = true;
                initLibListView(2);
            }
        });
    }

    // 1: app, 2: book
    private void initLibListView(int nImgTypeBtnID) {
        m_nLibType_cur = nImgTypeBtnID;
        selectLibType(nImgTypeBtnID);
        if (nImgTypeBtnID == 1) {
            m_dbQueryCondition.initLibTypeApp();
            m_dbQueryCondition.setCategory(1);
        } else if (nImgTypeBtnID == 2) {
            m_dbQueryCondition.initLibTypeBook();
            m_dbQueryCondition.setCategory(6);
        }
        resetListItem();
    }

    @Override
    public JBinDataTable getStoreProductList(DbQueryCondition queryCondition) {
        return m_storeAction.getMemberAppList(m_membershipStoreInfo.getMarketID(), queryCondition.getCursorCountString(), queryCondition.getCondition(), queryCondition.getOrder(), queryCondition.isBookList());
    }

    @Override
    public void onListItemClick(View view, StoreProduct storeProduct) {
        HashMap<String, Object> bundle = new HashMap<>();

        bundle.put("product_id", storeProduct.getProductID());
        bundle.put("membership_store_id", m_membershipStoreInfo.getMarketID());

        ((MenuFileActivity)this.getActivity()).getNavigationManager().initChangingMainContentsBtn(view, 17, bundle, false);
    }

    @Override
    public boolean onBackPressed() {
        if(m_bLibTypeIsChanged) {
            initLibListView((m_nLibType_cur == 1) ? 2 : 1);
            m_bLibTypeIsChanged = false;
            return true;
        }

        return false;
    }
}
