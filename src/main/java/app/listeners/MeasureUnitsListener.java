/*
 * Opens the units panel of the Map3 screen, showing the current total distance and the area
 * enclosed by the measured points in several units. Each click hides the menu, syncs the metric
 * checkbox with the static Map3.metric flag, and attaches a listener that flips the flag, saves
 * the choice and refreshes the measurement. A close button hides the panel, overlay and checkbox
 * again. The toolbar is recoloured with the units icon white.
 */
package app.listeners;

import com.google.maps.android.SphericalUtil;

import app.util.ToastUtil;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obterio.gpsdirections.traffic.Map3;
import com.obterio.gpsdirections.traffic.R;

public class MeasureUnitsListener implements View.OnClickListener {

	public final Map3 map;

	public MeasureUnitsListener(final Map3 map) {
		this.map = map;
	}

	@Override
	public void onClick(View v) {
		this.map.menuLayout.setVisibility(View.GONE);
		final CheckBox metricBox = (CheckBox) this.map.findViewById(R.id.metric);
		// The box is checked before this click's listener is attached, and each click replaces any
		// earlier listener.
		metricBox.setChecked(Map3.metric);
		metricBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
				Map3.metric = !Map3.metric;
				// commit writes the "metric" setting synchronously, before the measurement is
				// refreshed.
				MeasureUnitsListener.this.map.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
						.putBoolean("metric", isChecked).commit();
				MeasureUnitsListener.this.map.refreshMeasurement();
			}
		});

		// Area of the polygon through the points, measured on the earth's sphere, in square
		// metres.
		final double areaSquareMeters = SphericalUtil.computeArea(MeasureUnitsListener.this.map.points);

		final TextView distanceText = (TextView) this.map.findViewById(R.id.distance_unit);
		final TextView areaText = (TextView) this.map.findViewById(R.id.area);

		final ImageView imageClose = (ImageView) this.map.findViewById(R.id.img_close);

		// The close handler also hides metricBox, which is made visible again on the next click.
		imageClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				MeasureUnitsListener.this.map.unitsOverlay.setVisibility(View.GONE);
				MeasureUnitsListener.this.map.unitsPanel.setVisibility(View.GONE);
				metricBox.setVisibility(View.GONE);
			}
		});

		MeasureUnitsListener.this.map.unitsOverlay.setVisibility(View.VISIBLE);
		MeasureUnitsListener.this.map.unitsPanel.setVisibility(View.VISIBLE);
		metricBox.setVisibility(View.VISIBLE);
		// totalDistance is in metres: 1609.344 m gives 1.609 km, 5280 ft, 1760 yd, 1 mi and about
		// 0.869 nautical miles.
		final String metres = Map3.numberFormat
				.format(Math.max(0, MeasureUnitsListener.this.map.totalDistance));
		final String kilometres = Map3.numberFormat
				.format(MeasureUnitsListener.this.map.totalDistance / 1000);
		final String feet = Map3.numberFormat
				.format(Math.max(0, MeasureUnitsListener.this.map.totalDistance
						/ 0.3048f));
		final String yards = Map3.numberFormat
				.format(Math.max(0, MeasureUnitsListener.this.map.totalDistance
						/ 0.9144));
		final String miles = Map3.numberFormat
				.format(MeasureUnitsListener.this.map.totalDistance / 1609.344f);
		final String nauticalMiles = Map3.numberFormat
				.format(MeasureUnitsListener.this.map.totalDistance / 1852);
		distanceText.setText(metres + " m\n" + kilometres + " km\n\n"
				+ feet + " ft\n" + yards + " yd\n" + miles
				+ " mi\n" + nauticalMiles + " nautical miles");

		// 10000 m² gives 1 ha, 0.01 km², about 107639 ft², 2.471 ac and 0.00386 mi².
		final String squareMetres = Map3.numberFormat
				.format(Math.max(0, areaSquareMeters));
		final String hectares = Map3.numberFormat
				.format(areaSquareMeters / 10000);
		final String squareKilometres = Map3.numberFormat
				.format(areaSquareMeters / 1000000);
		final String squareFeet = Map3.numberFormat
				.format(Math.max(0, areaSquareMeters
						/ 0.09290304));
		final String acres = Map3.numberFormat
				.format(areaSquareMeters / 4046.8726099);
		final String squareMiles = Map3.numberFormat
				.format(areaSquareMeters / 2589988.110336);
		areaText.setText(squareMetres + " m\u00b2\n" + hectares
				+ " ha\n" + squareKilometres + " km\u00b2\n\n"
				+ squareFeet + " ft\u00b2\n" + acres
				+ " ac (U.S. Survey)\n" + squareMiles + " mi\u00b2");
		ToastUtil.setTextColor(this.map, R.color.black, this.map.areaLabel);
		ToastUtil.setTint(this.map, R.color.black, this.map.areaIcon);
		ToastUtil.setTextColor(this.map, R.color.black, distanceText);
		ToastUtil.setTint(this.map, R.color.black, this.map.distanceIcon);
		
		// White marks the units button as active.
		ToastUtil.setTint(this.map, R.color.white, this.map.unitsIcon);
		ToastUtil.setTextColor(this.map, R.color.black, this.map.elevationLabel);
		ToastUtil.setTint(this.map, R.color.black, this.map.elevationIcon);
		
		ToastUtil.setTextColor(this.map, R.color.black, this.map.menuLabel);
		ToastUtil.setTint(this.map, R.color.black, this.map.menuIcon);
	}
}
