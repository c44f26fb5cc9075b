/*
 * Inflates every generated view binding and checks that none of its view references is null. Each
 * binding class is called through its static inflate(LayoutInflater) by reflection, so the classes
 * share nothing but the ViewBinding interface.
 */
package com.tool.linux.cmd;

import static org.junit.Assert.assertNotNull;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import androidx.viewbinding.ViewBinding;

import com.tool.linux.cmd.databinding.*;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewBindingTest {

    @Test
    public void everyBindingInflatesItsLayoutWithAllViews() throws Exception {
        // The inflater is themed with AppTheme, so layouts that use theme attributes inflate as
        // they would inside an activity.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(
                RuntimeEnvironment.getApplication(), R.style.AppTheme));
        // The list is kept by hand; a binding left out here is not checked.
        Class<?>[] bindings = {
                ActivityApiTestBinding.class, ActivityBannerBinding.class,
                ActivityBannerCarouselBinding.class, ActivityBannerSliderBinding.class,
                ActivityDemoWebBinding.class, ActivityDrawBinding.class,
                ActivityFullScreenVideoBinding.class, ActivityInterstitialBinding.class,
                ActivityMainBinding.class, ActivityNativeExpressBinding.class,
                ActivityNativeExpressCarouselBinding.class,
                ActivityNativeExpressRecyclerViewBinding.class,
                ActivityNativeExpressSliderBinding.class, ActivityRewardVideoBinding.class,
                ActivitySelfRenderBinding.class, ActivitySplashCustomLogoBinding.class,
                ActivitySplashToMainBinding.class, ActivityUpdateDialogBinding.class,
                ActivityWebMainBinding.class, DialogUserPrivacyBinding.class,
                IncludeNcCreativeBtnLayoutBinding.class, IncludeNcDownloadEleLayoutBinding.class,
                IncludeNcMaterialBinding.class, IncludeNcTopLayoutBinding.class,
                ItemBannerBinding.class, ItemExpressAdBinding.class,
                ItemSelfRenderRootBinding.class, ItemViewPagerBinding.class,
                SplashLogoLayoutBinding.class,
        };
        for (Class<?> type : bindings) {
            ViewBinding binding = (ViewBinding) type.getMethod("inflate", LayoutInflater.class)
                    .invoke(null, inflater);
            assertNotNull(type.getSimpleName(), binding.getRoot());
            // getFields returns public fields only, and generated view fields are public; static
            // fields are skipped since they belong to the class, not the inflated instance.
            for (Field field : type.getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    // The failure message names both the binding and the null field.
                    assertNotNull(type.getSimpleName() + "." + field.getName(), field.get(binding));
                }
            }
        }
    }
}
