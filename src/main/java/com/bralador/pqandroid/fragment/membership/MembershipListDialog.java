/*
 * Loads the membership stores for one of three list kinds and lets the user pick one from a
 * dialog. show() runs the search through StoreDbThread. searchMembershipMarket fills
 * m_alMemberShipStoreList from the result table. The success callback then either reports an empty
 * list or builds a ListView dialog whose adapter reads that same list. The caller's DialogListener
 * hears one of three outcomes: a picked store, a cancel, or an empty list. m_bItemIsSelected links
 * the item click to the dismiss listener, so a pick is not also reported as a cancel.
 */
package com.bralador.pqandroid.fragment.membership;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.store.StoreDbThread;
import com.bralador.pqandroid.menu.MenuFileActivity;
import com.bralador.pqandroid.store.StoreAction;
import com.bralador.pqandroid.store.entity.MembershipStore;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.AlertDialogEx;

import java.util.ArrayList;

public class MembershipListDialog {
    /**
     * Host activity; it supplies the environment info for the query and is the context for the
     * dialog builder and row inflation.
     */
    private MenuFileActivity m_mainActivity;
    private DialogListener m_listener;

    /**
     * Only searchMembershipMarket adds to this list and nothing here removes entries. The adapter
     * and the click handler both index it by position, so row order equals the order of the result
     * table.
     */
    private ArrayList<MembershipStore> m_alMemberShipStoreList = new ArrayList<>();

    /**
     * Set by the item click before the dialog closes, so onDismiss can tell a pick from any other
     * dismissal.
     */
    private boolean m_bItemIsSelected = false;
    /**
     * Selects both the query and the dialog title. A value outside the three constants runs no
     * query, so the list stays empty and listIsEmpty is reported.
     */
    private int m_nDialogType_cur;

    /**
     * These constants double as the type argument passed to getMembershipStoreList.
     */
    public static final int MEMBERSHIP_TYPE_GENERAL = 1;
    public static final int MEMBERSHIP_TYPE_JOIN = 2;
    public static final int MEMBERSHIP_TYPE_OPEN = 3;

    public MembershipListDialog(MenuFileActivity activity, int nDialogType_cur, DialogListener listener) {
        m_mainActivity = activity;
        m_nDialogType_cur = nDialogType_cur;
        m_listener = listener;
    }

    /**
     * Nothing is shown here directly; the dialog appears only after the search succeeds with at
     * least one row.
     */
    public void show() {
        getMembershipStoreData();
    }

    /**
     * The listener runs the search and then decides between the empty callback and the dialog. An
     * exception in the search reaches actionCatchException, which reports it to the caller as a
     * cancel.
     */
    private void getMembershipStoreData() {
        StoreDbThread.StoreDbThreadListener dbThreadListener = new StoreDbThread.StoreDbThreadListener() {
            @Override
            public void actionSearching() throws Exception {
                searchMembershipMarket();
            }
            @Override
            public void actionSearchingSuccess() {
                if (m_alMemberShipStoreList.isEmpty()) {
                    m_listener.listIsEmpty();
                }
                else {
                    showMembershipStoreListDialog();
                }
            }
            @Override
            public void actionCatchException() {
                m_listener.onDialogCancel();
            }
        };

        new StoreDbThread(m_mainActivity, dbThreadListener).run();
    }

    /**
     * Builds a StoreAction from the activity's environment and queries with the current store id.
     * Each row's first seven columns are mapped, in order, into a MembershipStore. A cell that is
     * not a String fails its cast, and the search then ends as an exception.
     */
    private void searchMembershipMarket() {
        EnvironmentInfo envInfo = m_mainActivity.getEnvironmentInfo();
        StoreAction storeAction = new StoreAction(envInfo);

        String storeID = envInfo.getStoreId();
        JBinDataTable jBinDataTable = null;

        // Each case passes its own constant, so the switch mainly filters out unknown types; for
        // example, type 2 queries getMembershipStoreList(storeID, 2).
        switch (m_nDialogType_cur) {
            case MEMBERSHIP_TYPE_GENERAL:
                //일반 스토어 검색
                jBinDataTable = storeAction.getMembershipStoreList(storeID, MEMBERSHIP_TYPE_GENERAL);
                break;
            case MEMBERSHIP_TYPE_JOIN:
                //가입한 스토어 검색
                jBinDataTable = storeAction.getMembershipStoreList(storeID, MEMBERSHIP_TYPE_JOIN);
                break;
            case MEMBERSHIP_TYPE_OPEN:
                //개설한 스토어 검색
                jBinDataTable = storeAction.getMembershipStoreList(storeID, MEMBERSHIP_TYPE_OPEN);
                break;
            default:
                break;
        }

        //jBinDataTable이 null일 수 있습니다.
        if(jBinDataTable != null) {
            // Iterates up to rowCount rather than the array length, so only rows the table reports
            // as filled are read.
            for (int i=0; i<jBinDataTable.rowCount; ++i) {
                MembershipStore newStore = new MembershipStore(
                        (String) jBinDataTable.rowData[i][0],
                        (String) jBinDataTable.rowData[i][1],
                        (String) jBinDataTable.rowData[i][2],
                        (String) jBinDataTable.rowData[i][3],
                        (String) jBinDataTable.rowData[i][4],
                        (String) jBinDataTable.rowData[i][5],
                        (String) jBinDataTable.rowData[i][6]);
                m_alMemberShipStoreList.add(newStore);
            }
        }
    }

    /**
     * Builds the picker. The layout is inflated with the application context, while the builder is
     * tied to the activity.
     */
    private void showMembershipStoreListDialog(){
        final AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_mainActivity);
        Context context = LauncherApplication.getInstance().getApplicationContext();

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.launcher_dialog_membership_list, null);

        ListView lvMembershipList = (ListView) view.findViewById(R.id.lv_membership_list);
        lvMembershipList.setCacheColorHint(Color.WHITE);

        StoreInfoListAdapter imageAdapter = new StoreInfoListAdapter();
        lvMembershipList.setAdapter(imageAdapter);
        // The position maps straight into m_alMemberShipStoreList because the adapter serves that
        // list in the same order. The flag is set before close() so the dismiss listener does not
        // also report a cancel.
        lvMembershipList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                m_listener.onMembershipStoreClick(m_alMemberShipStoreList.get(position));
                m_bItemIsSelected = true;
                builder.close();
            }
        });
        lvMembershipList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Stays empty for a type outside the three constants.
        String title = "";
        switch (m_nDialogType_cur) {
            case MEMBERSHIP_TYPE_GENERAL:
                title="멤버쉽 스토어";
                break;
            case MEMBERSHIP_TYPE_JOIN:
                title="멤버쉽 가입스토어";
                break;
            case MEMBERSHIP_TYPE_OPEN:
                title="멤버쉽 개설스토어";
                break;
        }

        builder.setTitle(title);
        builder.setView(view);

        // The dismiss listener goes on the dialog returned by show(). Any dismissal that did not
        // come from an item click reports onDialogCancel.
        builder.show().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(!m_bItemIsSelected) {
                    m_listener.onDialogCancel();
                }
            }
        });
    }

    /**
     * Adapter over m_alMemberShipStoreList; the item id is simply the position.
     */
    class StoreInfoListAdapter extends BaseAdapter {
        /**
         * Overwritten on every getView call and only used within that call.
         */
        MembershipStoreNameHolder holder;
        @Override
        public int getCount() {
            return m_alMemberShipStoreList.size();
        }

        @Override
        public Object getItem(int position) {
            return m_alMemberShipStoreList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextView textView = null;

            // A fresh row gets inflated and tagged with a holder; a recycled row reuses the
            // TextView from its tag, so each row view skips repeated findViewById.
            if (convertView == null) {
                LayoutInflater itemInflater = (LayoutInflater)m_mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = itemInflater.inflate(R.layout.launcher_item_membership_store_dialog, parent, false);
                textView = (TextView) convertView.findViewById(R.id.tv_membership_name);

                holder = new MembershipStoreNameHolder(textView);
                convertView.setTag(holder);
            }
            else {
                holder = (MembershipStoreNameHolder) convertView.getTag();
                textView = holder.m_tvStoreName;
            }

            // Only the market name is shown per row, even though each MembershipStore carries
            // seven fields.
            textView.setText(m_alMemberShipStoreList.get(position).getMarketName());
            return convertView;
        }

        private class MembershipStoreNameHolder {
            final TextView m_tvStoreName;
            public MembershipStoreNameHolder(TextView tvStoreName) {
                m_tvStoreName = tvStoreName;
            }
        }
    }

    /**
     * The dialog's outcomes: a chosen store, a dismissal without a choice (also sent when the
     * search throws), or an empty result.
     */
    public interface DialogListener {
        void onMembershipStoreClick(MembershipStore membershipStore);
        void onDialogCancel();
        void listIsEmpty();
    }
}
