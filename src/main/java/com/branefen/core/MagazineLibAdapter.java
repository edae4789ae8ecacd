/*
 * Shows magazine resources as square grid cells, half the screen wide, each with an asset
 * thumbnail or a Glide-loaded image. Badges mark items that are locked or not yet downloaded. A
 * tap opens the magazine, either in ThemeActivity or as a result returned to the theme screen, or
 * sends it to DownloadActivity first. MaterialCache checks whether a remote item is ready each
 * time a cell binds or is tapped.
 */
package com.branefen.core;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mirino.collagemaker.R;
import com.mirino.collagemaker.activity.theme.ThemeActivity;
import com.mirino.collagemaker.activity.theme.download.DownloadActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 杂志素材adapter.一个杂志
 */
public class MagazineLibAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Must be an Activity. The constructor reads its intent, and clicks call setResult, finish and
     * startActivityForResult on it.
     */
    private Context context;
    private List<ResourceItem> materials;
    /**
     * Decides whether a remote magazine's content is already on the device.
     */
    MaterialCache magazineChecker;
    /**
     * Read once from the launching intent's theme_activity extra. It decides whether clicks return
     * a result or start new screens.
     */
    private boolean fromThemeActivity;

    public MagazineLibAdapter(Context context) {
        this.context = context;
        magazineChecker = new MaterialCache(context);
        fromThemeActivity = ((Activity) this.context).getIntent().getBooleanExtra("theme_activity", false);
    }


    /**
     * Keeps the caller's list itself and redraws every cell.
     */
    public void setMaterials(List<ResourceItem> materials) {
        this.materials = materials;
        notifyDataSetChanged();
    }


    public void onItemsChanged() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MaterialViewHolder(LayoutInflater.from(context).inflate(R.layout.view_mag_lib_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A position at or past the list size leaves the cell unchanged.
        if (materials.size() <= position) return;
        ResourceItem magazine = materials.get(position);
        // The lock badge shows only when the isNewUser preference is true and the item's isLock is
        // not 0.
        boolean isNewUser = PrefsHelper.getBoolean2(context, "isNewUser");
        if (isNewUser) {
            if (magazine.getIsLock() == 0) {
                ((MaterialViewHolder) holder).lockBadge.setVisibility(View.GONE);
            } else {
                ((MaterialViewHolder) holder).lockBadge.setVisibility(View.VISIBLE);

            }
        } else {
            ((MaterialViewHolder) holder).lockBadge.setVisibility(View.GONE);
        }
        // resAddr is joined to thumbnail.webp with no separator added. try-with-resources closes
        // the stream, and a failed open is only logged, which leaves the cell's previous bitmap in
        // place.
        if (magazine.getResType() == MaterialItem2.IconType.ASSERT) {
            try (InputStream in = context.getResources().getAssets().open(magazine.getResAddr() + "thumbnail.webp")) {
                Bitmap icon = BitmapFactory.decodeStream(in);
                ((MaterialViewHolder) holder).iconView.setImageBitmap(icon);
            } catch (IOException ex) {
                ErrorLogger.log(ex);
            }
            ((MaterialViewHolder) holder).resTypeHintView.setVisibility(View.GONE);
        } else {
            RequestBuilder<Drawable> baseRequest = Glide.with(context).load(magazine.getImage()).apply(new RequestOptions().placeholder(com.melralin.libfuncview.R.drawable.material_glide_load_default_300));
            baseRequest.into(((MaterialViewHolder) holder).iconView);
            // A downloaded remote item hides both the lock badge and the download hint, which
            // overrides the lock rule above. Otherwise the grey download icon shows.
            boolean isReady = magazineChecker.isMaterialReady(magazine);
            if (isReady) {
                ((MaterialViewHolder) holder).lockBadge.setVisibility(View.GONE);
                ((MaterialViewHolder) holder).resTypeHintView.setVisibility(View.GONE);
            } else {
                ((MaterialViewHolder) holder).resTypeHintView.setVisibility(View.VISIBLE);
                ((MaterialViewHolder) holder).resTypeHintView.setImageResource(R.drawable.img_download_grey);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list, as before setMaterials is called, means no cells.
        if (materials == null) {
            return 0;
        }
        return materials.size();
    }

    /**
     * ViewHolder实体类
     */
    class MaterialViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private ImageView resTypeHintView;
        private FrameLayout lockBadge;

        /**
         * MaterialViewHolder初始化
         */
        public MaterialViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_material_icon);
            resTypeHintView = (ImageView) itemView.findViewById(R.id.res_type_hint);
            lockBadge = (FrameLayout) itemView.findViewById(R.id.is_lock);
            // The cell is a square of half the screen width: 1080 px gives 540 x 540. The int cast
            // truncates, so 1081 / 2f = 540.5 becomes 540.
            itemView.getLayoutParams().width = (int) (ScreenUtils.getScreenWidth(context) / 2f);
            itemView.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth(context) / 2f);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // NO_POSITION is seen during layout changes.
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }

                    // The list is read at click time, so the item is whatever sits at that adapter
                    // position now.
                    ResourceItem item = materials.get(pos);
                    boolean isReady = magazineChecker.isMaterialReady(item);
                    // Asset magazines open directly, and remote ones open only when MaterialCache
                    // reports them ready.
                    if (isReady || (item.getResType() == MaterialItem2.IconType.ASSERT)) {
                        // open preview
                        if (fromThemeActivity) {
                            // Returns the chosen item to the calling screen under the magres extra
                            // and closes this one.
                            Intent data = new Intent();
                            data.putExtra("magres", item);
                            ((Activity) context).setResult(Activity.RESULT_OK, data);
                            ((Activity) context).finish();
                        } else {
                            Intent intent = new Intent(context, ThemeActivity.class);
                            // CLEAR_TOP brings an existing ThemeActivity in the back stack forward
                            // and drops the screens above it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("magres", item);
                            context.startActivity(intent);
                        }

                    } else {
                        // download item then open preview
                        if (fromThemeActivity) {
                            // From the theme screen, the download screen is started for a result
                            // with request code 1 and theme_activity true. Otherwise it starts
                            // plainly with the flag false.
                            Intent intent = new Intent(context, DownloadActivity.class);
                            intent.putExtra("magres", item);
                            intent.putExtra("theme_activity", true);
                            ((Activity) context).startActivityForResult(intent, 1);

                        } else {
                            Intent intent = new Intent(context, DownloadActivity.class);
                            intent.putExtra("magres", item);
                            intent.putExtra("theme_activity", false);
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * @param ri {@link ResourceItem}
     * @return the pos of material
     */
    public int indexOf(ResourceItem ri) {
        // A linear search by resAddr. When nothing matches it returns materials.size(): 3 for a
        // three-item list, which is not a valid position.
        int i = 0;
        for (ResourceItem item : materials) {
            if (ri.getResAddr().equals(item.getResAddr()))
                break;
            i++;
        }
        return i;
    }


}
